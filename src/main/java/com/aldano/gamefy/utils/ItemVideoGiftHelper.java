/*
 * Handles sharing and landscape gift sending for one list-item video player, using the context,
 * session id and player given at construction. share builds a share popup from the player's
 * current video. showGift adds or shows a GiftVideoLandFragment in the landscape gift container,
 * and a gift picked there goes to sendGift3, which posts it to the server. A successful reply
 * updates the stored coin balance, closes the panel and, in fullscreen, plays the gift on the
 * player's overlays. Panel work happens only in landscape and needs context to be a
 * FragmentActivity.
 */
package com.aldano.gamefy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;

import org.json.JSONObject;

public class ItemVideoGiftHelper {

    private Context context;
    private ItemGSYVideoPlayer videoPlayer;
    private String sessionId;
    public ItemVideoGiftHelper(Context context,String sessionId,ItemGSYVideoPlayer videoPlayer) {
        this.context = context;
        this.sessionId=sessionId;
        this.videoPlayer=videoPlayer;
    }


    /**
     * Does nothing when the player has no video. The title is the video title, or the share_desc
     * string when that is null or empty. The third text is that title plus "@" and the
     * share_prefix_sina string.
     */
    public void share(){
        if(videoPlayer!=null&&videoPlayer!=null&&null!=videoPlayer.getVideo()){
            // context is cast to Activity here, so share needs the helper to be built with an
            // Activity.
            CustomShareBoard mShareBoard=new CustomShareBoard((Activity) context, CustomShareBoard.ShareFrom.LIST,videoPlayer.getVideo().getVid());
            String title=TextUtils.isEmpty(videoPlayer.getVideo().getVideoTitle())?context.getString(R.string.share_desc):videoPlayer.getVideo().getVideoTitle();
            // A null cover becomes an empty string, since ""+null would give the text "null". The
            // share URL is built from vid with the fixed type 4, the same type sendGift3 sends.
            mShareBoard.setContentWithImages(context.getString(R.string.app_name),
                    title,
                    title+"@"+context.getString((R.string.share_prefix_sina)),
                    ""+((videoPlayer.getVideo().getCoverPic()==null)?"":videoPlayer.getVideo().getCoverPic()), ""+((videoPlayer.getVideo().getCoverPic()==null)?"":videoPlayer.getVideo().getCoverPic()),
                    ServerAddressManager.getVideoShareUrl(videoPlayer.getVideo().getVid(),4));
            // The target id is the numeric video id turned into a string, not the vid used for the
            // board and URL above.
            mShareBoard.setTargetId(1, videoPlayer.getVideo().getVideoId()+"");

            mShareBoard.showPopup();

        }

    }

    public void showGift(){

        showLandGiftPanel();
    }

    /**
     * Returns false when a visible gift panel was removed. Returns true in portrait or when no
     * visible panel exists.
     */
    public boolean onBackPressed() {
        return hideLandGiftPanel();
    }

    /**
     * Null until the first landscape showGift. hideLandGiftPanel reads it to decide what to
     * remove.
     */
    private GiftVideoLandFragment giftFragment;
    /**
     * Acts only in landscape. A new instance replaces giftFragment only when it is not already
     * added, and only that one is removed on hide.
     */
    private void showLandGiftPanel() {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            //当前为横屏
            getPlayer().getLandGiftLayout().setVisibility(View.VISIBLE);

            if(giftFragment==null||!giftFragment.isAdded())
                giftFragment=GiftVideoLandFragment.newInstance();
            android.support.v4.app.FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            // Only a fresh fragment is added to the id_gift_video_land_layout container. One
            // already added is just shown again, so the same fragment is never added twice.
            if(!giftFragment.isAdded())
                transaction.add(R.id.id_gift_video_land_layout, giftFragment);
            // commitAllowingStateLoss lets the commit run even after the activity has saved its
            // state, accepting that this change may be lost on restore.
            transaction.show(giftFragment).commitAllowingStateLoss();
            // The listener is set on every show, so a reused fragment still routes picks to this
            // helper's sendGift3.
            giftFragment.setOnGiftSendListener(new GiftVideoLandFragment.OnGiftSendListener() {
                @Override
                public void onGiftSend(int vgid) {
                    sendGift3(vgid);

                }
            });

        }
    }

    /**
     * Only a panel that passes its isVisible(context) check in landscape is removed, with the
     * slide animation. The begun transaction is otherwise left uncommitted.
     */
    public boolean hideLandGiftPanel(){
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager()
                    .beginTransaction();
            if(giftFragment!=null&&giftFragment.isVisible(context)){
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                transaction.remove(giftFragment).commitAllowingStateLoss();
                return false;
            }
        }
        return true;
    }
    /**
     * Returns silently when there is no video. The play position is sent in whole seconds by
     * integer division, so 65432 ms becomes 65.
     */
    private void sendGift3(int vgid){
        if(null== videoPlayer || videoPlayer ==null|| videoPlayer.getVideo()==null)
            return;
        // The request carries the video owner's user id, the video id, the fixed type 4 and the
        // chosen gift id vgid. The reply arrives in the callback below.
        API_Video.ins().sendGift(sessionId,videoPlayer.getVideo().getUserId(), videoPlayer.getVideo().getVideoId(),4,vgid, videoPlayer.getCurrentPositionWhenPlaying()/1000,new JsonResponseCallback(){
            @Override
            public boolean onJsonResponse(JSONObject result, int code, String msg, int serialNo, boolean isCacheData) {
                // Any code other than 200 only shows msg as a toast and leaves coins and panel as
                // they were.
                if(code==200){
                    // The balance falls back to 0 when the reply has no enableCoins. It is saved
                    // right away so the stored user matches it.
                    long enable= result.optLong("enableCoins",0);
                    UserManager.ins().loginUser.setEnableCoins(enable);
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);

                    EventManager.ins().sendEvent(36888,0,0,null);
                    hideLandGiftPanel();
                    getPlayer().toggleUi();
                    DanMuEntry entry=new DanMuEntry();
                    // The c field is comma-separated: the current second minus one, a fixed
                    // literal, 1, 25 and the user id. At 65432 ms it starts with "64,".
                    entry.setC(((getPlayer().getCurrentPositionWhenPlaying()/1000)-1)+","+"1111111111"+",1,25,"+ UserManager.ins().getUid());
                    // The m field pairs the sender's name with the gift id, so vgid 12 gives the
                    // name followed by ",12".
                    entry.setM(UserManager.ins().getName() + "," + vgid);

                    // The gift animation and heart overlay run only when the player is fullscreen.
                    if(getPlayer().isIfCurrentIsFullscreen()){
                        getPlayer().getGiftAnimListView().setGiftBody(entry);
                        getPlayer().getPeriscopeLayout().addHeart(entry);
                    }
                    hideLandGiftPanel();
                }else{
                    ToastUtils.showToast(msg);
                }
                return false;
            }

        });
    }
    /**
     * Returns the player reported by getCurrentPlayer, cast to ItemGSYVideoPlayer, or null when no
     * player was given. showLandGiftPanel and the send callback use the result directly, so a
     * player must be set.
     */
    public ItemGSYVideoPlayer getPlayer(){
        return videoPlayer ==null?null:(ItemGSYVideoPlayer) videoPlayer.getCurrentPlayer();
    }

}
