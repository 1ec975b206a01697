package com.ixvavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.ZodiacActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.FollowListFragment;
import com.ixvavel.sixninexiu.interfg.PersonalCenterFragmentNew;
import com.nineshow.nineshowsdk.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens the live room opens, each started with the Intent its opener in the room builds, for the
 * user that entering the room signs in (backend/index.php/auth/loginBySign.json).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomScreensTest {
    private Activity room;

    @Before
    public void signIn() throws Exception {
        signInTester();
        room = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the SDK with its permissions granted and signs the tester (uid 90001) in. */
    public static void signInTester() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        NsLive.initSdk(application);
        NineShowApplication.setUser(new Gson().fromJson(
                "{\"uid\":90001,\"nickname\":\"Tester\",\"token\":\"user-token-90001\",\"wealthlevel\":3,\"wealth\":1000}", UserBase.class));
    }

    @After
    public void signOut() {
        NineShowApplication.setUser(null);
    }

    /** Opens the screen the room starts with the intent. */
    private Activity open(Intent intent) throws Exception {
        room.startActivity(intent);
        return started(room);
    }

    /** Opens the screen that the given one started last. */
    private static Activity started(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        TestBackend.await(() -> false);
        return screen;
    }

    /** Taps the view showing the word, or the row holding it where the word is no control, and opens what that starts. */
    private static Activity tap(Activity screen, String word) throws Exception {
        View view = shown(screen.getWindow().getDecorView(), word);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return started(screen);
    }

    private static View shown(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    @Test
    public void zodiacGameShowsItsChatAndGifts() throws Exception {
        // LiveMoreFragment: the zodiac game of the room's "more" panel
        Activity zodiac = open(new Intent(room, ZodiacActivity.class));
        ListView chat = zodiac.findViewById(R.id.live_chat_list);
        assertTrue(chat.getHeight() > 0 && texts(chat, new ArrayList<String>()).get(0).startsWith("欢迎来到直播间"));
        zodiac.findViewById(R.id.live_chat_gift).performClick();
        TestBackend.await(() -> false);
        PopupWindow gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(gifts.getContentView().findViewById(R.id.live_room_gift_viewpager).getHeight() > 0);
        assertTrue(texts(gifts.getContentView(), new ArrayList<String>()).contains("Rose"));
    }

    @Test
    public void personalCentreListsItsItems() throws Exception {
        // MBLiveRoomFragment: the room's personal centre
        Activity centre = open(new Intent(room, SubPageActivity.class).putExtra("CLASSFRAMENT", PersonalCenterFragmentNew.class));
        List<String> shown = texts(centre.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("每日签到") && shown.contains("客服中心") && shown.contains("ID : 90001"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a long name takes its true width
    public void myGuardsListTheUsersGuardsAndTheirSwitchTellsTheServer() throws Exception {
        // PersonalCenterFragmentNew: 守护 opens the user's guards (backend/user/myGuard.json)
        Activity centre = open(new Intent(room, SubPageActivity.class).putExtra("CLASSFRAMENT", PersonalCenterFragmentNew.class));
        Activity guards = tap(centre, "守护");
        ListView list = guards.findViewById(R.id.my_guard_list);
        assertTrue(texts(list, new ArrayList<String>()).contains("守护: Anchor Mei"));
        // a two-word name and 直播中 read whole beside the switch and 续费
        TextView name = list.getChildAt(0).findViewById(R.id.anchor_name), live = list.getChildAt(0).findViewById(R.id.isplay);
        assertTrue(name.getLayout().getEllipsisCount(name.getLineCount() - 1) == 0 && live.getLineCount() == 1);
        // Anchor Mei's entry effect is off; turning it on tells the server at once
        list.getChildAt(1).findViewById(R.id.gurad_btn).performClick();
        // 续费: the dialog's words lie on its own light card, and the picked row on a light highlight, in a transparent window
        list.getChildAt(1).findViewById(R.id.ll_ns_live_subscribe_btn).performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        View card = (View) renew.findViewById(R.id.dialog_title_tv).getParent(), picked = renew.findViewById(R.id.shop_vip_month_one_ll);
        assertTrue(renew.getWindow().getDecorView().getBackground().getOpacity() == PixelFormat.TRANSPARENT && card.getBackground() instanceof ColorDrawable
                && Color.luminance(((ColorDrawable) card.getBackground()).getColor()) > 0.5f && Color.luminance(((ColorDrawable) picked.getBackground()).getColor()) > 0.5f);
        renew.findViewById(R.id.shop_vip_month_three_ll).performClick();
        renew.findViewById(R.id.shop_vip_now_open).performClick();
        TestBackend.await(() -> false);
        boolean sent = false, bought = false;
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            sent |= request.getPath().startsWith("/user/guardCar") && request.getPath().contains("rid=8002");
            bought |= request.getPath().startsWith("/shop/buyGuard") && request.getPath().contains("month=3");
        }
        assertTrue(sent && bought);
    }

    @Test
    public void myTasksPageIsTitledAsItsEntry() throws Exception {
        // PersonalCenterFragmentNew: 我的任务 opens the task page with the title it gives
        Activity centre = open(new Intent(room, SubPageActivity.class).putExtra("CLASSFRAMENT", PersonalCenterFragmentNew.class));
        Activity tasks = tap(centre, "我的任务");
        assertEquals("我的任务", tasks.getTitle().toString());
        // and the page shows it
        View title = shown(tasks.getWindow().getDecorView(), "我的任务");
        assertTrue(title != null && title.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void followListShowsItsAnchorsAndAsksForMoreAtItsEnd() throws Exception {
        // PersonalCenterFragmentNew: the user's follow list
        Activity follows = open(new Intent(room, SubPageActivity.class).putExtra("CLASSFRAMENT", FollowListFragment.class).putExtra("uid", "90001"));
        ListView list = follows.findViewById(R.id.attention_list);
        assertTrue(texts(list, new ArrayList<String>()).contains("Anchor Mei"));
        // both anchors fit, so the end of the list shows and the next page is asked for
        boolean asked = false;
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            asked |= request.getPath().startsWith("/dynamic/videoshort/followList") && request.getPath().contains("page=1");
        }
        assertTrue(asked);
    }
}
