/*
 * Opens the video detail screen for the vid in a JSON extra string, when its type field is 10.
 */
package com.aldano.gamefy.utils;

import android.content.Context;

import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;

import org.json.JSONObject;

public class VideoSchemeHandler {

    /**
     * 解析 extra 中的 JSON，type 为 10 时跳转到视频详情
     */
    public static void openVideoDetail(Context context,String extra){
        JSONObject jsonObject= null;
        try {
            // A parse failure, or a missing or non-integer type, throws and is caught below. It is
            // only logged, and nothing opens.
            jsonObject = new JSONObject(extra);
            int type=jsonObject.getInt("type");
            switch (type) {
                    case 10:
                        Video video = new Video();
                        // optInt gives 0 when vid is absent, and that 0 is still passed to the
                        // detail screen.
                        video.setVid(jsonObject.optInt("vid"));
                        InfoVideoDetailActivity.start(context, video.getVid());
                        break;
                    default:
                        break;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
