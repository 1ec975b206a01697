/*
 * Small dropdown menu, 90dp wide, listing the entries of the VideoMenuArray string resource, with
 * the current choice drawn darker. A tap reports the position and its label to the listener, marks
 * that row as selected and closes the popup. selectItem lets the caller set the highlighted row
 * from outside by installing a fresh adapter.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.library.util.PhoneUtil;

/**
 * 视频菜单弹出框
 */
public class VideoMenuPop extends PopupWindow {

    private Context context;
    private String[] menuItems;
    private OnMenuItemClickListener listener;
    private ListView listView;
    private MenuAdapter adapter;

    public VideoMenuPop(Context context) {
        super();
        this.context = context;
        // PopupWindow的宽度
        setWidth(PhoneUtil.dipToPixel(90, context));
        // PopupWindow的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.VideoMenuPopAnimationStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_video_menu, null);
        setContentView(view);
        // The labels are read once here; both the adapter and the click handler index into this
        // array, so positions must stay within its bounds.
        menuItems = this.context.getResources().getStringArray(R.array.VideoMenuArray);
        listView = (ListView) view.findViewById(R.id.lv_menu);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing: the row is not marked and the popup
                // stays open.
                if (listener != null) {
                    listener.onItemSelected(position, String.valueOf(menuItems[position]));
                    adapter.setSelectedIndex(position);
                    dismiss();
                }
            }
        });
    }

    public void selectItem(int index) {
        // A new adapter starts at index 0, so setting the index and reattaching replaces the old
        // highlight; for example, selectItem(2) darkens the third row.
        adapter = new MenuAdapter();
        adapter.setSelectedIndex(index);
        listView.setAdapter(adapter);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        TextView textView;
    }

    class MenuAdapter extends BaseAdapter {
        /**
         * Starts at 0, so the first row is highlighted until another index is set.
         */
        private int selectedIndex = 0;

        public MenuAdapter() {}

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the label.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row stores its TextView in the tag so that reused rows skip
            // the lookup.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_video_menu, null);
                holder.textView = (TextView) view.findViewById(R.id.tv_menu);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Only the selected row gets black_90; every other row is set back to black_60, which
            // recycled rows need because they may still carry the old color.
            if (selectedIndex == i) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_90));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_60));
            }
            holder.textView.setText(String.valueOf(menuItems[i]));
            return view;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            // Notifying makes the list redraw so the highlight moves to the new row.
            notifyDataSetChanged();
        }
    }

    public interface OnMenuItemClickListener {
        public void onItemSelected(int position, String resolution);
    }

}
