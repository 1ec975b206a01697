/*
 * Android application entry point that hands startup to the Tinker loader, which builds
 * GameVideoApplicationLike from the class name given in the constructor, and that exposes itself
 * through the static instance field. It also holds shared helpers: pausing and resuming Glide
 * requests for an activity, and freeing Glide memory on system memory callbacks. Three lists live
 * in PrefsStore as Gson JSON: clicked article ids (also cached in a static list used by
 * addClickedId and checkClicked), per-uid follow change counts, and publish box ids. Each write
 * serializes the whole structure and commits at once.
 */
package com.aldano.gamefy;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldano.gamefy.utils.PrefsStore;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameVideoApplication extends TinkerApplication {


    public static GameVideoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
    }

    public GameVideoApplication() {
        // The delegate is named by a string literal, so renaming or moving
        // GameVideoApplicationLike means updating this text too.
        super(7, "com.aldano.gamefy.GameVideoApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
        // Set in the constructor, so instance is usable before onCreate runs.
        instance = this;
    }

    public void pauseImageLoader(Activity activity) {
        try {
            if (activity != null) {
                // Activity.isDestroyed exists only from API 17, so older devices call Glide
                // without that check. Any exception, such as Glide rejecting a destroyed activity,
                // is swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        Glide.with(activity).pauseRequests();
                    }
                } else {
                    Glide.with(activity).pauseRequests();
                }
            }
        } catch (Exception e) { }
    }

    public void resumeImageLoader(Activity activity) {
        try {
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        Glide.with(activity).resumeRequests();
                    }
                } else {
                    Glide.with(activity).resumeRequests();
                }
            }
        } catch (Exception e) { }
    }
    /**
     * Static in-memory copy of "article_clicked", newest id first. It is loaded lazily by
     * whichever of addClickedId or checkClicked runs first.
     */
    private static ArrayList<Integer> clickedList;
    public void addClickedId(int id) {
        if (clickedList == null) {
            String json = PrefsStore.getInstance().getString2("article_clicked",null);
            if (!TextUtils.isEmpty(json)) {
                clickedList = new Gson().fromJson(json,new TypeToken<ArrayList<Integer>>(){}.getType());
            }
        }
        // Covers both an empty preference and a JSON value that parses to null.
        if (clickedList == null) {
            clickedList = new ArrayList<>();
        }
        if (!clickedList.contains(id)) {
            // Trims only once size exceeds 100, so the list tops out at 101 entries: at 101 the
            // last id is dropped, giving 100, then the new id is prepended, giving 101 again.
            if (clickedList.size() > 100) {
                clickedList.remove(clickedList.size() - 1);
            }
            clickedList.add(0,id);
            // Persisted only when a new id is added; repeated ids cause no write.
            PrefsStore.getInstance().putString("article_clicked", new Gson().toJson(clickedList));
            PrefsStore.getInstance().commit();
        }
    }

    public boolean checkClicked(int id) {
        if(clickedList != null) {
            for(int checkid :clickedList) {
                if (checkid == id) {
                    return true;
                }
            }
        } else {
            // When nothing is stored, clickedList stays null, so the next call reads preferences
            // again.
            String json = PrefsStore.getInstance().getString2("article_clicked",null);
            if (!TextUtils.isEmpty(json)) {
                clickedList = new Gson().fromJson(json,new TypeToken<ArrayList<Integer>>(){}.getType());
                for(int checkid : clickedList){
                    if (checkid == id){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 关注状态变化（关注或取消关注）时调用：该用户的变化次数加一，按 uid 存在 preferences
     */
    public static void addFollowCount(String uid) {
        // Unlike the clicked list, this map is not cached; it is read, changed and written back on
        // every call.
        String json = PrefsStore.getInstance().getString2("follow_count", null);
        HashMap<String, Integer> counts;
        if (TextUtils.isEmpty(json)) {
            counts = new HashMap<>();
        } else {
            counts = new Gson().fromJson(json, new TypeToken<HashMap<String, Integer>>(){}.getType());
        }
        Integer count = counts.get(uid);
        // A uid seen for the first time gets 1; a stored 2 becomes 3.
        counts.put(uid, count == null ? 1 : count + 1);
        PrefsStore.getInstance().putString("follow_count", new Gson().toJson(counts));
        PrefsStore.getInstance().commit();
    }

    public void savePublishBox(String id) {
        String json = PrefsStore.getInstance().getString2("public_boxlist", null);
        ArrayList<String> savelist;
        if (TextUtils.isEmpty(json)) {
            savelist = new ArrayList<>();
        } else {
            savelist = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        }
        // Prepends with no duplicate check and no size cap, so repeated ids pile up.
        savelist.add(0,id);
        PrefsStore.getInstance().putString("public_boxlist", new Gson().toJson(savelist));
        PrefsStore.getInstance().commit();
    }

    /**
     * Builds a fresh list on each call, newest id first; it is empty when nothing is stored.
     */
    public List<String> getSavePublishBox() {
        String json = PrefsStore.getInstance().getString2("public_boxlist",null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            return new Gson().fromJson(json,new TypeToken<ArrayList<String>>(){}.getType());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Once the UI is hidden, the whole memory cache is cleared. trimMemory still runs for
        // every level, including this one.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }
}
