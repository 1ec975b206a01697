/*
 * Keeps the app-wide gift catalogue and prepares each gift's animation files on disk. Creating the
 * singleton resets the collections and, on an RxJava io thread, requests the gift configuration
 * from the server. The response fills the gift list and id lookup and the barrage and vote lists,
 * and it hands the reward entries to UserManager. For each gift, a separate thread then makes sure
 * its folder under outPutPath exists, by reusing it, unzipping an archive or downloading one.
 * initGift then attaches the preview frames, particle path or big-frame paths to the Gift and
 * sends an event carrying it. giftArray is read and written under its own lock because these
 * threads run at the same time.
 */
package com.aldano.gamefy.logic;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.DanmuGift;
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.gamefy.server.entry.GiftEntry;
import com.aldano.gamefy.server.entry.VoteGift;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.FileUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ZipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftManager {
    private static GiftManager instance;
    /**
     * Gifts in the order the server listed them. A repeated gift_id keeps both entries here, while
     * giftArray keeps only the later one.
     */
    public List<Gift> giftData;
    /**
     * Lookup by gift_id, shared with the per-gift worker threads. The writes here and the read in
     * initGift therefore hold its monitor.
     */
    public SparseArray<Gift> giftArray;
    /**
     * Root folder for extracted gifts. Each gift's files are expected in outPutPath + gift_id, for
     * example <rootDir>/.gift/12.
     */
    public String outPutPath;
    public List<DanmuGift> danmuGiftList;
    public List<VoteGift> voteGiftList;

    private GiftManager() {
        // Must be set before init runs, because the worker threads started from the server
        // response build every path from it.
        outPutPath = GamefyApp.rootDir + "/.gift/";
        init();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance and therefore start only
     * one server request.
     */
    public synchronized static GiftManager ins() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * 多线程解压礼物
     */
    private void init() {
        // Each collection is reused when it is present, so references handed out earlier keep
        // pointing at the lists that get refilled.
        if (this.giftData == null) {
            this.giftData = new ArrayList<Gift>();
        } else {
            this.giftData.clear();
        }
        if (this.giftArray == null) {
            this.giftArray = new SparseArray<Gift>();
        } else {
            this.giftArray.clear();
        }
        if (this.danmuGiftList == null) {
            this.danmuGiftList = new ArrayList<>();
        } else {
            this.danmuGiftList.clear();
        }
        if (this.voteGiftList == null) {
            this.voteGiftList = new ArrayList<>();
        } else {
            this.voteGiftList.clear();
        }
        DLOG.d("开始解压礼物");
        // subscribeOn(io) makes subscribe() return at once. The collections stay empty until the
        // server callback has run.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // 从服务器拉取礼物配置列表
                getGiftDataFromServer();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        DLOG.d("解压完成");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DLOG.e("解压失败 " + throwable.toString());
                    }
                });
    }

    public List<DanmuGift> getDanmuGiftList() {
        return danmuGiftList;
    }

    public List<VoteGift> getVoteGiftList() {
        return voteGiftList;
    }


    /**
     * 请求服务器拉取礼物配置列表
     */
    private void getGiftDataFromServer() {
        DLOG.d("getGiftDataFromServer");
        // Only a response with errorcode 200 and a body changes anything. Each section below is
        // replaced only when its array is present and non-empty, so a missing or empty section
        // keeps the previous data.
        API_Live.ins().getGiftList("http", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errorcode, String msg, int responseCode, boolean fromLocal) {
                if (errorcode == 200 && jsonObject != null) {
                    // 礼物列表
                    JSONArray giftJSONArray = jsonObject.optJSONArray("gift");
                    if (giftJSONArray != null && giftJSONArray.length() > 0) {
                        // Both gift collections are emptied before refilling, so after a refresh
                        // giftArray holds only the ids from this response.
                        giftData.clear();
                        synchronized (giftArray) {
                            giftArray.clear();
                        }
                        for (int i = 0; i < giftJSONArray.length(); i++) {
                            JSONObject obj = giftJSONArray.optJSONObject(i);
                            Gift gift = new Gift(obj);
                            giftData.add(gift);
                            synchronized (giftArray) {
                                giftArray.put(gift.gift_id, gift);
                            }
                            // The worker thread is started after the gift is put into giftArray,
                            // so initGift can find the gift there.
                            prepareRes(gift.gift_id);
                        }
                    }
                    // 弹幕礼物列表
                    JSONArray danmuGiftJSONArray = jsonObject.optJSONArray("barrage");
                    if (danmuGiftJSONArray != null && danmuGiftJSONArray.length() > 0) {
                        if (danmuGiftList != null) {
                            danmuGiftList.clear();
                        }
                        for (int i = 0; i < danmuGiftJSONArray.length(); i++) {
                            JSONObject obj = danmuGiftJSONArray.optJSONObject(i);
                            // Each barrage entry is mapped field by field with Gson from its JSON
                            // text, and the vote entries below are mapped the same way.
                            DanmuGift gift = (new Gson()).fromJson(obj.toString(), DanmuGift.class);
                            danmuGiftList.add(gift);
                        }
                    }
                    // vote 为投票礼物配置列表
                    JSONArray voteGiftJSONArray = jsonObject.optJSONArray("vote");
                    if (voteGiftJSONArray != null && voteGiftJSONArray.length() > 0) {
                        if (voteGiftList != null) {
                            voteGiftList.clear();
                        }
                        for (int i = 0; i < voteGiftJSONArray.length(); i++) {
                            JSONObject obj = voteGiftJSONArray.optJSONObject(i);
                            VoteGift gift = (new Gson()).fromJson(obj.toString(), VoteGift.class);
                            voteGiftList.add(gift);
                        }
                    }
                    // reward为开宝箱礼物配置列表
                    JSONArray giftEntryJSONArray = jsonObject.optJSONArray("reward");
                    if (giftEntryJSONArray != null && giftEntryJSONArray.length() > 0) {
                        // This local list shadows the giftData field. Reward entries go only to
                        // UserManager and are not added to the gift collections.
                        List<GiftEntry> giftData = new ArrayList<GiftEntry>();
                        for (int i = 0; i < giftEntryJSONArray.length(); i++) {
                            JSONObject obj = giftEntryJSONArray.optJSONObject(i);
                            GiftEntry entry = (new Gson()).fromJson(obj.toString(), GiftEntry.class);
                            giftData.add(entry);
                        }
                        UserManager.ins().setGiftData(giftData);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Runs on its own thread for each gift. Example: if no folder exists yet, gift 3 is unzipped
     * from gifts/3.zip, while gift 12 takes the download branch.
     */
    private void prepareRes(final int gift_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An existing folder counts as ready, so a failed extraction has to remove it.
                if (FileUtils.exists(outPutPath + gift_id + "/")) {
                    initGift(gift_id);
                } else if (gift_id < 9) {
                    try {
                        ZipUtil.unZip(GamefyApp.application, "gifts/" + gift_id + ".zip", outPutPath, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deletes only this gift's directory. A partly
                        // unzipped folder would otherwise pass the exists check on the next start.
                        if (FileUtils.exists(outPutPath + gift_id + "/")) {
                            FileUtils.deleteFile(outPutPath + gift_id + "/");
                        }
                    }
                    // initGift runs even after a failed unzip. If the folder is missing, it does
                    // nothing.
                    initGift(gift_id);
                } else {
                    downloadGiftResource("", gift_id);
                }
            }
        }).start();
    }

    /**
     * 下载资源文件
     */
    private void downloadGiftResource(String url, final int giftId) {
        if (url.contains("http://")) {
            // The archive is saved as <giftId>.zip in GamefyApp.giftDir, and onSuccess relies on
            // that name to recover the id.
            HttpUtils.ins().downloadFile(url, "http", new FileCallback(GamefyApp.giftDir, giftId + ".zip") {
                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                }

                @Override
                public void onSuccess(Response<File> response) {
                    // Example: a saved file 12.zip gives id 12. The archive is extracted into the
                    // gift root, so its entries decide whether outPutPath/12 appears.
                    upZipGiftResource(Integer.parseInt(response.body().getName().replace(".zip", "")), response.body().getAbsolutePath(), outPutPath);
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                }
            });
        }
    }

    /**
     * Here outPutPath is the parameter, which shadows the field. The caller passes the gift root,
     * not the gift's own folder.
     */
    private void upZipGiftResource(int giftId, String zippath, String outPutPath) {
        DLOG.d("zippath = " + zippath);
        DLOG.d("outPutPath = " + outPutPath);
        try {
            ZipUtil.unzipFiles(new File(zippath), outPutPath);
        } catch (IOException e) {
            e.printStackTrace(); // 解压失败了就删除文件夹，证明该文件夹是个脏文件夹
            if (FileUtils.exists(outPutPath)) {
                FileUtils.deleteFile(outPutPath);
            }
        }
        // Called whether or not extraction succeeded, because initGift checks for the folder
        // itself.
        initGift(giftId);
    }

    /**
     * Runs on a per-gift worker thread or in the download callback. Nothing happens unless
     * outPutPath/<gift_id> is a directory. In that case, the preview frames are loaded first, then
     * the particle or big-frame resources chosen by gift_anim_type.
     */
    private void initGift(int gift_id) {
        DLOG.d("initGift " + gift_id);
        final Gift gift;
        // Read under the lock because other gift threads may be writing to giftArray at the same
        // moment.
        synchronized (giftArray) {
            gift = giftArray.get(gift_id);
        }
        File gift_dir = new File(outPutPath + gift_id);
        if (FileUtils.isDirectory(gift_dir)) {
            initFrameSmall(gift, gift_dir);
            // false makes the preview animation repeat instead of stopping after its last frame.
            gift.animationDrawable.setOneShot(false);
            if (gift.gift_anim_type == Gift.GIFT_ANIM_PARTICLE) {
                initParticleResource(gift, gift_dir);
            } else if (gift.gift_anim_type == Gift.GIFT_ANIM_FRAME) {
                initFrameBigResource(gift, gift_dir);
            }
            // Sent only after the resources are attached, so receivers get a Gift whose paths and
            // frames are already filled in.
            EventManager.ins().sendEvent(28680, 0, 0, gift);
        }
    }


    /**
     * Looks in the gift folder for a child named frame_small, sorts its files by numeric name, and
     * appends each decoded bitmap to the gift's AnimationDrawable with preview_duration per frame.
     * The pipeline has no scheduler, so it runs synchronously on the calling thread. Any error
     * ends the stream and is only logged.
     */
    private void initFrameSmall(final Gift gift, File gift_dir) {
        if (gift_dir != null && gift_dir.listFiles() != null) {
            Observable.fromArray(gift_dir.listFiles())
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(@NonNull File file) throws Exception {
                            return "frame_small".equals(file.getName());
                        }
                    })
                    .concatMap(new Function<File, ObservableSource<File>>() {

                        @Override
                        public ObservableSource<File> apply(@NonNull File file) throws Exception {
                            return Observable.fromArray(sortFile(file.listFiles()));
                        }
                    })
                    .map(new Function<File, Drawable>() {
                        @Override
                        public Drawable apply(@NonNull File file) throws Exception {
                            return getDrawableFromFile(file);
                        }
                    })
                    .subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Exception {
                            gift.animationDrawable.addFrame(drawable, gift.preview_duration);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            DLOG.e("frame_small " + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Sets particle_path from the files in the particle folder. Each file overwrites the previous
     * value, so the last one listed wins, and File.listFiles promises no order.
     */
    private void initParticleResource(final Gift gift, File gift_dir) {
        if (gift_dir != null && gift_dir.listFiles() != null) {
            Observable.fromArray(gift_dir.listFiles())
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(@NonNull File file) throws Exception {
                            return "particle".equals(file.getName());
                        }
                    })
                    .concatMap(new Function<File, ObservableSource<File>>() {

                        @Override
                        public ObservableSource<File> apply(@NonNull File file) throws Exception {
                            return Observable.fromArray(file.listFiles());
                        }
                    })
                    .map(new Function<File, String>() {
                        @Override
                        public String apply(@NonNull File file) throws Exception {
                            // Makes the path relative by removing GamefyApp.externalRoot.
                            // String.replace removes every occurrence, not only the leading one.
                            return file.getAbsolutePath().replace(GamefyApp.externalRoot, "");
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String particle_path) throws Exception {
                            gift.particle_path = particle_path;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            DLOG.e("particle " + throwable.toString());
                        }
                    });
        }
    }

    /**
     * 大礼物初始化
     * @param gift
     * @param gift_dir
     */
    private void initFrameBigResource(final Gift gift, File gift_dir) {
        // Collects the frame_big file paths in numeric frame order, relative to externalRoot. For
        // example, the order is 1.png, 2.png, 10.png rather than the text order 1, 10, 2.
        if (gift_dir != null && gift_dir.listFiles() != null) {
            Observable.fromArray(gift_dir.listFiles())
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(@NonNull File file) throws Exception {
                            return "frame_big".equals(file.getName());
                        }
                    })
                    .concatMap(new Function<File, ObservableSource<File>>() {

                        @Override
                        public ObservableSource<File> apply(@NonNull File file) throws Exception {
                            return Observable.fromArray(sortFile(file.listFiles()));
                        }
                    })
                    .map(new Function<File, String>() {
                        @Override
                        public String apply(@NonNull File file) throws Exception {
                            return file.getAbsolutePath().replace(GamefyApp.externalRoot, "");
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String frame_big_path) throws Exception {
                            DLOG.d("帧动画路径=" + frame_big_path);
                            // Appends, so the list grows with every run for the same Gift object.
                            gift.frame_big_paths.add(frame_big_path);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            DLOG.e("frame_big " + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Decodes the file at its absolute path, using the app's resources so the bitmap gets the
     * display density.
     */
    public BitmapDrawable getDrawableFromFile(File file) {
        return new BitmapDrawable(GamefyApp.application.getResources(), file.getAbsolutePath());
    }

    /**
     * Returns null before the list arrives or for an unknown id, because SparseArray.get returns
     * null for a missing key.
     */
    public Gift getGiftFromId(int gift_id) {
        if (giftArray == null) {
            return null;
        } else {
            return giftArray.get(gift_id);
        }
    }

    /**
     * Arrays.asList wraps the given array, so sorting also reorders the caller's array in place,
     * and the result is a new array in the same order. A null array makes Arrays.asList throw
     * NullPointerException.
     */
    public static File[] sortFile(File[] files) {
        List<File> fileList = Arrays.asList(files);

        Collections.sort(fileList,
                new CustomComparator());

        return fileList.toArray(new File[fileList.size()]);
    }

    public static class CustomComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Orders by the number left after removing ".png", so "2.png" comes before "10.png". A
            // name that does not parse throws NumberFormatException, which ends the calling Rx
            // pipeline.
            int f1 = Integer.parseInt(o1.getName().replace(".png", ""));
            int f2 = Integer.parseInt(o2.getName().replace(".png", ""));
            if (f1 > f2) {
                return 1;
            } else if (f1 < f2) {
                return -1;
            }
            return 0;
        }
    }
}
