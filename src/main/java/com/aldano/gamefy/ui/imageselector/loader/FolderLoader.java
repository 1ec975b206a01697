/*
 * Runs each query on a new thread, reading the media store sorted by date added. Every row whose
 * path is null or whose file no longer exists is skipped. Each kept item is added both to a
 * catch-all folder and to the folder for its parent directory, created through folderOf. The
 * callback then gets the catch-all folder first, followed by the directory folders in first-seen
 * order. The two loaders differ only in the media table and in how a row becomes an item.
 */
package com.aldano.gamefy.ui.imageselector.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.imageselector.entry.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures or videos from the media store on a background thread and hands
 * them, grouped by folder, to the callback on that thread. The first folder always holds all
 * items, newest first.
 */
public class FolderLoader {

    public interface FolderLoadCallback {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
    }

    public static void loadFolders(final Context context, final FolderLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageFolder all = new ImageFolder("全部图片");
                // LinkedHashMap keeps insertion order; rows arrive newest first, so the directory
                // folders come out ordered by their newest item.
                Map<String, ImageFolder> byDir = new LinkedHashMap<>();
                ContentResolver resolver = context.getContentResolver();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
                // The column indexes read below follow the projection order: 0 is DATA, 1 is
                // DISPLAY_NAME, 2 is DATE_ADDED and 3 is ORIENTATION.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Entries can outlive their files, so the path is checked on disk before
                        // the row is used.
                        if (path == null || !new File(path).exists()) {
                            continue;
                        }
                        // The same Image object goes into both folders, so a change made through
                        // one folder is seen in the other.
                        Image image = new Image(path, cursor.getLong(2), cursor.getString(1), cursor.getInt(3));
                        all.getImages().add(image);
                        folderOf(byDir, path).getImages().add(image);
                    }
                    cursor.close();
                }
                ArrayList<ImageFolder> folders = new ArrayList<>();
                folders.add(all);
                folders.addAll(byDir.values());
                // The list is built on the worker thread, so a callback that touches views must
                // post the work to the main thread itself.
                callback.onFoldersLoaded(folders);
            }
        }).start();
    }

    public static void loadVideoFolders(final Context context, final FolderLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageFolder all = new ImageFolder("全部视频");
                Map<String, ImageFolder> byDir = new LinkedHashMap<>();
                ContentResolver resolver = context.getContentResolver();
                // Index 0 is DATA and index 1 is DURATION; DATE_ADDED is used only for ordering,
                // so it is not in the projection.
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path == null || !new File(path).exists()) {
                            continue;
                        }
                        EntityVideo video = new EntityVideo();
                        video.setPath(path);
                        // The thumb path is set to the video file's own path, so whatever loads
                        // the thumbnail gets the video file.
                        video.setThumbPath(path);
                        video.setDuration(cursor.getInt(1));
                        all.getVideos().add(video);
                        folderOf(byDir, path).getVideos().add(video);
                    }
                    cursor.close();
                }
                ArrayList<ImageFolder> folders = new ArrayList<>();
                folders.add(all);
                folders.addAll(byDir.values());
                callback.onFoldersLoaded(folders);
            }
        }).start();
    }

    /**
     * Folders are keyed by the parent directory's absolute path, so two directories with the same
     * name stay separate; a path with no parent goes under the key "" with an empty name.
     */
    private static ImageFolder folderOf(Map<String, ImageFolder> byDir, String path) {
        File dir = new File(path).getParentFile();
        String key = dir != null ? dir.getAbsolutePath() : "";
        ImageFolder folder = byDir.get(key);
        if (folder == null) {
            folder = new ImageFolder(dir != null ? dir.getName() : "");
            byDir.put(key, folder);
        }
        return folder;
    }
}
