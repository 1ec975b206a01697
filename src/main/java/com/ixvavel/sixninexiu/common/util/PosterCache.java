/*
 * Checks whether an activity's poster images are already in the app cache directory, and can empty
 * that directory. Type 3 also needs numbered part images derived from the poster URL, while every
 * other type only needs the poster itself.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;

import java.io.File;

public class PosterCache {
    public static boolean isPosterDownloaded(ActivityInformation activityInformation) {
        boolean result = false;
        File cacheDir = CommonUtil2.getCacheDir(NineShowApplication.appContext);
        switch (activityInformation.getActivity_type()) {
            case 2:
                String posterUrl = activityInformation.getPosterbg();
                if (CommonUtil2.isCached(cacheDir, posterUrl)) {
                    result = true;
                }
                break;
            case 3:
                String posterUrl2 = activityInformation.getPosterbg();
                if (CommonUtil2.isCached(cacheDir, posterUrl2)) {
                    result = true;
                    // every generated part "<name>_<n>.png" must be cached as well
                    for (int i = 0; i < activityInformation.getTotalGeneration(); i++) {
                        // Part name: text before the last dot plus "_n.png", with n counting from
                        // 1; "p/bg.jpg" with two parts needs "p/bg_1.png" and "p/bg_2.png". A URL
                        // with no dot makes lastIndexOf return -1 and substring throw.
                        String portiusUrl = posterUrl2.substring(0, posterUrl2.lastIndexOf(".")) + "_" + (i + 1) + ".png";
                        // The first missing part ends the loop with false; a total of zero needs
                        // only the poster.
                        if (!CommonUtil2.isCached(cacheDir, portiusUrl)) {
                            result = false;
                            break;
                        }
                    }
                }
                break;
            default:
                String abnormalPosterUrl = activityInformation.getPosterbg();
                if (CommonUtil2.isCached(cacheDir, abnormalPosterUrl)) {
                    result = true;
                }
                break;
        }

        return result;
    }

    public static void clearPosterCache() {
        File cacheDir = CommonUtil2.getCacheDir(NineShowApplication.appContext);
        // Deletes every entry directly inside the cache directory, not only posters; File.delete
        // leaves non-empty subdirectories in place, and listFiles returns null when the directory
        // cannot be listed.
        File[] temp = cacheDir.listFiles();
        if (temp != null) {
            for (File file : temp) {
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

}
