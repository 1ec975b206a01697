/*
 * Checks how WrapRecyclerView arranges header, item, empty and footer views around a
 * BaseRecyclerAdapter. ItemAdapter shows each string in a bare TextView. shownTexts lays the list
 * out at a fixed 480 by 2000 size, then reads the text of every adapter position. It follows first
 * children down to the innermost view, because wrapped rows can sit inside containers. The first
 * test also checks view types, that item clicks report data positions, and that the footer tagged
 * ls_load_more_footer stays last through removeFootView. The second test checks that the empty
 * view shows only while the data list is empty.
 */
package com.aldano.library.widget.recycle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrapRecyclerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> clicked = new ArrayList<>();

    private class ItemAdapter extends BaseRecyclerAdapter<String, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
        ItemAdapter(List<String> items) {
            super(items);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    private TextView text(String s) {
        TextView view = new TextView(context);
        view.setText(s);
        return view;
    }

    private List<String> shownTexts(WrapRecyclerView list) {
        // Measuring and laying out before reading makes the layout manager create a view for each
        // position; the height leaves room for the few rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.getLayoutManager().findViewByPosition(i);
            // Descends through first children to a leaf, which is then cast to TextView.
            while (item instanceof ViewGroup) {
                item = ((ViewGroup) item).getChildAt(0);
            }
            texts.add(((TextView) item).getText().toString());
        }
        return texts;
    }

    @Test
    public void headersComeFirstItemsKeepTheirOwnPositionsAndLoadMoreStaysLast() {
        WrapRecyclerView list = new WrapRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ItemAdapter adapter = new ItemAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long itemId) {
                clicked.add(position);
            }
        });
        list.setAdapter(adapter);
        list.addHeaderView(text("header"));
        TextView loadMore = text("more");
        // The tag marks this footer as the load-more footer, which is kept at the end.
        loadMore.setTag(R.id.ls_load_more_footer, Boolean.TRUE);
        list.addFootView(loadMore);
        list.addFootView(text("footer"));

        // Though added before the plain footer, the load-more footer shows last.
        assertEquals(Arrays.asList("header", "a", "b", "footer", "more"), shownTexts(list));
        assertEquals(WrapRecyclerView.TYPE_HEADER, list.getAdapter().getItemViewType(0));
        // Position 3 is the first footer: one header plus two items come before it.
        assertEquals(WrapRecyclerView.TYPE_FOOTER, list.getAdapter().getItemViewType(3));

        // The item's click reports its place in the data, without the header.
        list.getLayoutManager().findViewByPosition(2).performClick();
        // Position 2 holds b; with one header before it, the listener gets data position 1.
        assertEquals(Arrays.asList(1), clicked);

        // Removing the added footers keeps the load-more footer.
        list.removeFootView();
        assertEquals(Arrays.asList("header", "a", "b", "more"), shownTexts(list));
    }

    @Test
    public void emptyViewStandsBetweenHeaderAndFooterOnlyWhileThereAreNoItems() {
        WrapRecyclerView list = new WrapRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        List<String> items = new ArrayList<>();
        ItemAdapter adapter = new ItemAdapter(items);
        list.setAdapter(adapter);
        list.addHeaderView(text("header"));
        list.addFootView(text("footer"));
        list.setEmptyView(text("empty"));
        // With no items, the empty view takes the item slot between the header and the footer.
        assertEquals(Arrays.asList("header", "empty", "footer"), shownTexts(list));

        items.add("a");
        // The insert is announced on the inner adapter, and the outer list must follow it so that
        // the empty view gives way.
        adapter.notifyItemInserted(0);
        assertEquals(Arrays.asList("header", "a", "footer"), shownTexts(list));
    }
}
