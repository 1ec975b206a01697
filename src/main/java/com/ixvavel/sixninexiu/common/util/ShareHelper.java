/*
 * Builds share entries for ads and live rooms and passes them to CommonUtil2.share, then reports a
 * room share to the server. shareRoom records the room id in the static sharingRoomId. reportShare
 * sends it once and clears it, so a report only follows a room share and is not repeated.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sdk.NSShareEntry;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShareHelper {

    public static final String WEIBO = "wb";
    public static final String QQ_ZONE = "qq_zone";
    public static final String QQ_FRIEND = "qq_frend";
    public static final String WX_FRIEND = "wx_frend";
    public static final String WX_CIRCLE = "wx_circle";
    /**
     * Shared between shareRoom and reportShare; empty means nothing is waiting to be reported.
     */
    public static String sharingRoomId = "";

    /**
     * 分享关注广告
     */
    public static void shareAdvertiseNow(final Activity acty, final ShareAdvertise shareAdvertise) {
        // Only forwards to shareAdvertise.
        shareAdvertise(acty, shareAdvertise);
    }

    public static void shareAdvertise(final Activity acty, final ShareAdvertise shareAdvertise) {
        NSShareEntry entry = new NSShareEntry();
        // Ads use share type 2; room shares use 1.
        entry.shareType = 2;
        entry.shareTitle = shareAdvertise.getShareTitle();
        entry.shareLogoUrl = shareAdvertise.getThumbUrl();
        entry.shareContent = shareAdvertise.getShareContent();
        entry.shareUrl = shareAdvertise.getShareUrl();
        CommonUtil2.share(acty, 233, entry);
    }

    public static void shareRoom(Activity mAcv, RoomInfo room) {
        String shareString = "星光直播 ";
        String content = "";
        // Set before the null check below, so a room without share info still leaves its id for
        // reportShare even though nothing is shared.
        sharingRoomId = "" + room.getRid();

        if (room.getShare() != null) {
            ShareInfo shareInfo = room.getShare();
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                shareString = shareInfo.getTitle();
            }
            // Empty server content is replaced by the host's nickname followed by a fixed
            // invitation line.
            if (TextUtils.isEmpty(shareInfo.getContent())) {
                content = room.getNickname() + "正在直播，快来看看我吧！";
            } else {
                content = room.getShare().getContent();
            }

            NSShareEntry entry = new NSShareEntry();
            entry.shareType = 1;
            entry.shareTitle = shareString;
            entry.shareContent = content;
            entry.shareUrl = shareInfo.getUrl();
            // Falls back to the room's head image when the share info has no image.
            if (!TextUtils.isEmpty(shareInfo.getImage())) {
                entry.shareLogoUrl = shareInfo.getImage();
            }else{
                entry.shareLogoUrl = room.getHeadimage();
            }
            CommonUtil2.share(mAcv, 233, entry);

        }
    }


    public static void reportShare() {
        // Nothing is sent unless shareRoom has run since the last report.
        if (!TextUtils.isEmpty(sharingRoomId)) {

            NSHttpClient nsClient = new NSHttpClient();
            RequestParams params = new RequestParams();
            params.put("rid", sharingRoomId);
            // The shareType value is read when the report is sent, not when the share started.
            params.put("shareType", NineShowApplication.shareType);
            nsClient.get("http://api.streamhub.example/channel/follow/shareSock", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.log("FOLLOW_SHARESOCK req onSuccess");
                    // Cleared on both outcomes, so a failed report is not retried.
                    sharingRoomId = "";
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.log("FOLLOW_SHARESOCK req onFailure");
                    sharingRoomId = "";
                }
            });
        }
    }

    public interface ShareCallback {
        void onShareComplete();
    }
}
