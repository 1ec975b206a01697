/*
 * Stores browsing history and local likes for videos and information items in PrefsStore for
 * guests only. Every save, like and unlike method returns at once when UserManager reports a
 * logged-in user. History is a JSON array of ids, oldest first, plus a JSON snapshot and a
 * timestamp in seconds under per-id keys. Likes are kept in four static lists, each mirrored to
 * preferences as JSON. After a restart, loadLikes() must run before the liked checks reflect
 * stored data. The drain methods turn pending likes into "type,id@..." strings and then erase
 * them.
 */
package com.aldano.gamefy.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.Video;

import java.util.ArrayList;

public class UserHistoryCache {


    private static String historyVideoKey = "history_video";
    private static String likeVideoIdKey = "like_video_id";
    private static String likeVideoKey = "like_video";
    /**
     * In-memory liked video ids. Each change rewrites the JSON copy under likeVideoIdKey and
     * commits it.
     */
    private static ArrayList<String> likedVideoIds = new ArrayList<>();
    private static ArrayList<IVideo> likedVideos = new ArrayList<>();


    private static String historyInfoKey = "history_infomation";
    private static String likeInfoIdKey = "like_information_id";
    private static String likeInfoKey = "like_information";
    private static ArrayList<String> likedInfoIds = new ArrayList<>();
    private static ArrayList<InforDetail> likedInfos = new ArrayList<>();


    /**
     * Reads the JSON snapshot stored under "video"+id. Gson returns null for an empty string, so
     * an id with no snapshot gives null.
     */
    public static Video getVideo(String id) {
        return new Gson().fromJson(PrefsStore.getInstance().getString2("video" + id, ""), Video.class);
    }

    /**
     * Returns the stored view time in epoch seconds as a string, or "0" when none is stored.
     */
    public static String getVideoTime(String id) {
        return PrefsStore.getInstance().getString2("videotime" + id, "0");
    }

    /**
     * Ids are ordered oldest to newest, as saveVideoHistory appends each viewed id at the end.
     */
    public static ArrayList<String> getHistoryVideoIds() {
        if (TextUtils.isEmpty(PrefsStore.getInstance().getString2(historyVideoKey, ""))) {
            return new ArrayList<String>();
        } else {
            return parseJsonList(PrefsStore.getInstance().getString2(historyVideoKey, ""), String.class);
        }
    }

    /**
     * Moves the id to the end of the list, e.g. ["1","2","3"] with id "2" becomes ["1","3","2"].
     * It then stages the snapshot and the time, and one commit writes all three values.
     */
    public static void saveVideoHistory(String id, IVideo video) {
        if (UserManager.ins().isLogin()) {
            return;
        }
        if (TextUtils.isEmpty(PrefsStore.getInstance().getString2(historyVideoKey, ""))) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id + "");
            PrefsStore.getInstance().putString(historyVideoKey, new Gson().toJson(ids));
        } else {
            ArrayList<String> ids = parseJsonList(PrefsStore.getInstance().getString2(historyVideoKey, ""), String.class);
            if (ids.contains(id + "")) {
                ids.remove(id + "");
            }
            ids.add(id + "");
            PrefsStore.getInstance().putString(historyVideoKey, new Gson().toJson(ids));
        }
        PrefsStore.getInstance().putString("video" + id, "" + new Gson().toJson(video));
        // Seconds, not milliseconds, since the epoch.
        PrefsStore.getInstance().putString("videotime" + id, "" + System.currentTimeMillis() / 1000);
        PrefsStore.getInstance().commit();
    }

    /**
     * Returns null when no snapshot is stored under "info"+id.
     */
    public static Information getInfo(String id) {
        return new Gson().fromJson(PrefsStore.getInstance().getString2("info" + id, ""), Information.class);
    }

    public static String getInfoTime(String id) {
        return PrefsStore.getInstance().getString2("infotime" + id, "0");
    }

    public static ArrayList<String> getHistoryInfoIds() {
        if (TextUtils.isEmpty(PrefsStore.getInstance().getString2(historyInfoKey, ""))) {
            return new ArrayList<String>();
        } else {
            return parseJsonList(PrefsStore.getInstance().getString2(historyInfoKey, ""), String.class);
        }
    }

    /**
     * Works like saveVideoHistory but uses historyInfoKey and the "info"/"infotime" per-id keys.
     */
    public static void saveInfoHistory(String id, Information information) {
        if (UserManager.ins().isLogin()) {
            return;
        }
        if (TextUtils.isEmpty(PrefsStore.getInstance().getString2(historyInfoKey, ""))) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id + "");
            PrefsStore.getInstance().putString(historyInfoKey, new Gson().toJson(ids));
        } else {
            ArrayList<String> ids = parseJsonList(PrefsStore.getInstance().getString2(historyInfoKey, ""), String.class);
            if (ids.contains(id + "")) {
                ids.remove(id + "");
            }
            ids.add(id + "");
            PrefsStore.getInstance().putString(historyInfoKey, new Gson().toJson(ids));
        }
        PrefsStore.getInstance().putString("info" + id, "" + new Gson().toJson(information));
        PrefsStore.getInstance().putString("infotime" + id, "" + System.currentTimeMillis() / 1000);
        PrefsStore.getInstance().commit();
    }

    /**
     * Converts each element of a JSON array to clazz with Gson and keeps the array order. Callers
     * pass only strings they have checked are non-empty.
     */
    private static <T> ArrayList<T> parseJsonList(String json, Class<T> clazz) {
        // 创建一个空的List来存储解析后的对象
        ArrayList<T> genericList = new ArrayList<>();
        // 创建Gson实例
        Gson gson = new Gson();
        // 使用Gson的parse方法将JSON字符串转换为JsonElement
        JsonElement jsonElement = new JsonParser().parse(json);
        // 检查JsonElement是否是JsonObject还是JsonArray
        JsonObject jsonObject = null;
        JsonArray jsonArray = null;
        if (jsonElement.isJsonObject()) {
            jsonObject = jsonElement.getAsJsonObject();
        }
        if (jsonElement.isJsonArray()) {
            jsonArray = jsonElement.getAsJsonArray();
        }
        // 遍历JsonArray并解析每个元素
        for (JsonElement element : jsonArray) {
            T item = gson.fromJson(element, clazz);
            genericList.add(item);
        }
        return genericList;
    }

    /**
     * Empties only the two id lists; the per-id snapshot and time entries stay in preferences.
     */
    public static void clearHistory() {
        PrefsStore.getInstance().putString(historyVideoKey, "");
        PrefsStore.getInstance().putString(historyInfoKey, "");
        PrefsStore.getInstance().commit();
    }

    /**
     * Each static list is replaced only when its key holds non-empty JSON; otherwise the current
     * in-memory list is kept. Liked videos are rebuilt as Video objects and liked infos as
     * Information objects.
     */
    public static void loadLikes() {
        String likedIds = PrefsStore.getInstance().getString2(likeVideoIdKey, "");
        if (!TextUtils.isEmpty(likedIds)) {
            likedVideoIds = new Gson().fromJson(likedIds, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        String likedStrIds = PrefsStore.getInstance().getString2(likeVideoKey, "");
        if (!TextUtils.isEmpty(likedStrIds)) {
            likedVideos = new Gson().fromJson(likedStrIds, new TypeToken<ArrayList<Video>>() {
            }.getType());
        }

        String likedStrInfoIds = PrefsStore.getInstance().getString2(likeInfoIdKey, "");
        if (!TextUtils.isEmpty(likedStrInfoIds)) {
            likedInfoIds = new Gson().fromJson(likedStrInfoIds, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        String likedStrInfos = PrefsStore.getInstance().getString2(likeInfoKey, "");

        if (!TextUtils.isEmpty(likedStrInfos)) {
            likedInfos = new Gson().fromJson(likedStrInfos, new TypeToken<ArrayList<Information>>() {
            }.getType());
        }
    }

    /**
     * Clears both kinds of like, each with its own commit.
     */
    public static void clearAllLikes() {
        clearLikedInfos();
        clearLikedVideos();
    }

    /**
     * Writes empty strings rather than removing keys, and loadLikes treats an empty value as
     * nothing stored.
     */
    private static void clearLikedInfos() {
        likedInfoIds.clear();
        likedInfos.clear();
        PrefsStore.getInstance().putString(likeInfoKey, "");
        PrefsStore.getInstance().putString(likeInfoIdKey, "");
        PrefsStore.getInstance().commit();
    }

    private static void clearLikedVideos() {
        likedVideos.clear();
        likedVideoIds.clear();
        PrefsStore.getInstance().putString(likeVideoKey, "");
        PrefsStore.getInstance().putString(likeVideoIdKey, "");
        PrefsStore.getInstance().commit();
    }

    /**
     * Emits "2,aid" for each liked info id, joined by "@". E.g. ids ["5","9"] give "2,5@2,9",
     * because the trailing "@" is cut off. A non-empty result also clears the liked infos in
     * memory and in preferences, so a second call returns "".
     */
    public static String drainLikedInfoIds() {
//通过视频类型和视频ID及点赞时间使用逗号分隔各个字段，找多个点赞记录使用@拼接
//类型,点赞ID@类型,点赞ID,
//如：点赞文章，则类型=2，点赞ID=文章Aid
        StringBuilder stringBuilder = new StringBuilder();
        for (String aid : likedInfoIds) {
            stringBuilder.append("2").append(",").append(aid).append("@");
        }
        String temp = null;
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            clearLikedInfos();
            temp = stringBuilder.substring(0, stringBuilder.length() - 1);
        } else {
            temp = "";
        }
        return temp;
    }

    /**
     * Emits "type,id,millis" for each liked video, joined by "@". Every entry uses the current
     * time when the string is built, e.g. one video of type 1 with id 7 gives "1,7,<now>". A
     * non-empty result clears the liked videos.
     */
    public static String drainLikedVideoIds() {
        //通过视频类型和视频ID及点赞时间使用逗号分隔各个字段，找多个点赞记录使用@拼接
        //类型,点赞ID@类型,点赞ID,
        //如：点赞文章，则类型=2，点赞ID=文章Aid
        StringBuilder stringBuilder = new StringBuilder();
        for (IVideo video : likedVideos) {
            stringBuilder.append(video.getVideoType()).append(",").append(video.getVideoId()).append(",").append(System.currentTimeMillis()).append("@");
        }
        String temp = null;
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            clearLikedVideos();
            temp = stringBuilder.substring(0, stringBuilder.length() - 1);
        } else {
            temp = "";
        }
        return temp;
    }

    /**
     * Checks only the in-memory list with an exact string match, so it reflects storage only after
     * loadLikes().
     */
    public static boolean isVideoLiked(String id) {
        return likedVideoIds.contains(id);
    }

    public static boolean isInfoLiked(String id) {
        return likedInfoIds.contains(id);
    }

    /**
     * The id list and the object list are updated and committed separately. Object de-duplication
     * depends on the video's equals.
     */
    public static void likeVideo(IVideo video) {
        if (UserManager.ins().isLogin()) {
            return;
        }
        if (!likedVideoIds.contains(String.valueOf(video.getVideoId()))) {
            likedVideoIds.add(String.valueOf(video.getVideoId()));
            PrefsStore.getInstance().putString(likeVideoIdKey, new Gson().toJson(likedVideoIds));
            PrefsStore.getInstance().commit();
        }
        if (!likedVideos.contains(video)) {
            likedVideos.add(video);
            PrefsStore.getInstance().putString(likeVideoKey, new Gson().toJson(likedVideos));
            PrefsStore.getInstance().commit();
        }
    }

    /**
     * Removes the id string and the object by equals, and commits only the lists that actually
     * changed.
     */
    public static void unlikeVideo(IVideo video) {
        if (UserManager.ins().isLogin()) {
            return;
        }
        if (likedVideoIds.remove(String.valueOf(video.getVideoId()))) {
            PrefsStore.getInstance().putString(likeVideoIdKey, new Gson().toJson(likedVideoIds));
            PrefsStore.getInstance().commit();
        }
        if (likedVideos.remove(video)) {
            PrefsStore.getInstance().putString(likeVideoKey, new Gson().toJson(likedVideos));
            PrefsStore.getInstance().commit();
        }
    }

    /**
     * Works like likeVideo but keys the id list by the item's aid.
     */
    public static void likeInfo(InforDetail video) {
        if (UserManager.ins().isLogin()) {
            return;
        }
        if (!likedInfoIds.contains(String.valueOf(video.getAid()))) {
            likedInfoIds.add(String.valueOf(video.getAid()));
            PrefsStore.getInstance().putString(likeInfoIdKey, new Gson().toJson(likedInfoIds));
            PrefsStore.getInstance().commit();
        }
        if (!likedInfos.contains(video)) {
            likedInfos.add(video);
            PrefsStore.getInstance().putString(likeInfoKey, new Gson().toJson(likedInfos));
            PrefsStore.getInstance().commit();
        }
    }

    /**
     * Removes the aid string and the object by equals, and commits each list that changed.
     */
    public static void unlikeInfo(InforDetail video) {
        if (UserManager.ins().isLogin()) {
            return;
        }
        if (likedInfoIds.remove(String.valueOf(video.getAid()))) {
            PrefsStore.getInstance().putString(likeInfoIdKey, new Gson().toJson(likedInfoIds));
            PrefsStore.getInstance().commit();
        }
        if (likedInfos.remove(video)) {
            PrefsStore.getInstance().putString(likeInfoKey, new Gson().toJson(likedInfos));
            PrefsStore.getInstance().commit();
        }
    }
}
