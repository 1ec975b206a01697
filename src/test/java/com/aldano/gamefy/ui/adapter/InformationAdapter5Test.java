package com.aldano.gamefy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The information list of the first tab: its rows bind the home page items, and a row's X button
 * opens the "not interested" popup whose choice removes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationAdapter5Test {
    private static final String HEADLINE = "Test news: a made-up headline";
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    private static void find(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** The row of the recommend tab (the one with the X button) that shows the headline. */
    private static View recommendRow(MainActivity main) {
        List<TextView> titles = new ArrayList<>();
        find(main.getWindow().getDecorView(), HEADLINE, titles);
        for (TextView title : titles) {
            View row = title;
            ViewParent parent = row.getParent();
            while (!(parent instanceof RecyclerView)) {
                row = (View) parent;
                parent = row.getParent();
            }
            if (row.findViewById(R.id.txt_x).getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        return null;
    }

    private static MainActivity startMain() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> recommendRow(main) != null);
        return main;
    }

    @Test
    public void rowShowsTheItemsTexts() throws Exception {
        View row = recommendRow(startMain());
        assertNotNull(row);
        assertEquals("Tester", ((TextView) row.findViewById(R.id.txt_left)).getText().toString());
        assertEquals("3评论", ((TextView) row.findViewById(R.id.txt_comment2)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1700000000000L)),
                ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void notInterestedChoiceInThePopupRemovesTheRow() throws Exception {
        MainActivity main = startMain();
        UserManager.ins().loginUser.setUid("9001");
        try {
            recommendRow(main).findViewById(R.id.txt_x).performClick();
            final PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull(pop);
            assertTrue(pop.isShowing());
            final List<TextView> reasons = new ArrayList<>();
            TestBackend.await(() -> {
                reasons.clear();
                find(pop.getContentView(), "不感兴趣", reasons);
                find(pop.getContentView(), "举报", reasons);
                return reasons.size() == 2;
            });
            assertEquals(2, reasons.size());
            assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.001f);

            ((View) reasons.get(0).getParent()).performClick();
            TestBackend.await(() -> !pop.isShowing());
            assertFalse(pop.isShowing());
            boolean cancelled = false;
            for (RecordedRequest request : backend.getRequests()) {
                cancelled |= request.getPath().startsWith("/tag/cancel_user_tag");
            }
            assertTrue(cancelled);
            assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, recommendRow(main));
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }
}
