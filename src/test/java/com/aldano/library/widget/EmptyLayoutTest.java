/*
 * Builds a LinearLayout that holds a PtrClassicFrameLayout wrapping a plain list view, then hands
 * that list to EmptyLayout. The overlay and the refresh container are expected to toggle
 * visibility against each other. showEmptyOrError picks the empty text or the error text from its
 * argument and from the network state. The error view's retry button falls back to the listener
 * set for the empty button. visibleTexts and findVisibleWithText look only at visible views, so
 * text in hidden states is ignored.
 */
package com.aldano.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyLayoutTest {

    private Context context;
    private LinearLayout parent;
    private PtrClassicFrameLayout refresh;
    private View list;
    private EmptyLayout empty;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        parent = new LinearLayout(context);
        refresh = new PtrClassicFrameLayout(context);
        list = new View(context);
        refresh.addView(list);
        parent.addView(refresh);
        // The screens hand in the list inside the pull-to-refresh container.
        empty = new EmptyLayout(context, list);
    }

    @Test
    public void overlaySitsBesideTheRefreshContainerAndHidesIt() {
        // Two children, with the overlay at index 1, show that the constructor added it to the
        // parent after the refresh container, a level above the list it was given.
        assertEquals(2, parent.getChildCount());
        assertTrue(parent.getChildAt(1) == empty);
        empty.showLoading();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Loading hides the whole refresh container, not just the list.
        assertEquals(View.GONE, refresh.getVisibility());
        empty.showContent();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void showEmptyOrErrorPicksErrorForFailuresAndNoNetwork() {
        empty.setEmptyText("nothing here");
        // 0 yields the empty state, showing the text set above.
        empty.showEmptyOrError(0);
        List<String> texts = visibleTexts(empty);
        assertTrue(texts.toString(), texts.contains("nothing here"));

        // -1 yields the error text and takes the empty text out of view.
        empty.showEmptyOrError(-1);
        texts = visibleTexts(empty);
        assertTrue(texts.toString(), texts.contains(context.getString(com.aldano.library.R.string.def_error_text)));
        assertTrue(!texts.contains("nothing here"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even 200 yields the error state.
        shadowOf(cm).setActiveNetworkInfo(null);
        empty.showEmptyOrError(200);
        texts = visibleTexts(empty);
        assertTrue(texts.toString(), texts.contains(context.getString(com.aldano.library.R.string.def_error_text)));
    }

    @Test
    public void retryOnTheErrorViewFallsBackToTheEmptyButtonListener() {
        final int[] clicks = {0};
        empty.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // No retry listener is set, so the retry button is expected to call the empty button's
        // listener; exactly one visible view carries the retry text.
        empty.showError();
        String retry = context.getString(com.aldano.library.R.string.def_empty_button_retry);
        List<View> buttons = new ArrayList<>();
        findVisibleWithText(empty, retry, buttons);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        assertEquals(1, clicks[0]);
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>();
        findVisibleWithText(view, null, views);
        for (View v : views) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static void findVisibleWithText(View view, String text, List<View> out) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A null text matches every TextView; otherwise contentEquals compares against the view's
        // CharSequence.
        if (view instanceof TextView && (text == null || text.contentEquals(((TextView) view).getText()))) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findVisibleWithText(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }
}
