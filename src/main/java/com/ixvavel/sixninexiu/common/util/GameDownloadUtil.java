/*
 * Decides whether the lucky-draw game images must be fetched and starts the service that downloads
 * them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;

import java.io.File;

/**
 * 砸蛋（抽奖）游戏的图片资源：没有缓存时需下载，由 LuckDrawDownLoadService 下载
 */
public class GameDownloadUtil {

    public static boolean needDownload(Version game, Context context) {
        File dir = CommonUtil2.getLuckDrawCacheDir(context);
        String[] files = dir.list();
        // True when no game version is given, the cache folder cannot be listed, or it is empty;
        // any file present counts as cached.
        return game == null || files == null || files.length == 0;
    }

    public static void requestResource(Context context) {
        startDownload(context);
    }

    public static void startDownload(Context context) {
        Intent intent = new Intent(context, LuckDrawDownLoadService.class);
        // Sets the same service again as the intent's explicit component.
        intent.setComponent(new ComponentName(context, LuckDrawDownLoadService.class));
        context.startService(intent);
    }
}
