/*
 * Gives a video detail screen sharing and landscape gift sending. One type number, giftType, is
 * chosen by the caller and used for both the share URL and the gift request. showGift or
 * releasePlayer places a GiftVideoLandFragment in the landscape container, and a gift chosen there
 * reaches sendGift2. A successful reply updates and saves the coin balance, closes the panel and,
 * in fullscreen, plays the gift on the player's overlays. onBackPressed and startPlay close the
 * panel. Panel work happens only in landscape and needs context to be a FragmentActivity.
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
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;

import org.json.JSONObject;

public class VideoDetailGiftHelper {

    private Context context;
    private VideoDetailVideoView videoView;
    private String sessionId;
    private int giftType;//分享链接和送礼请求使用的类型
    public VideoDetailGiftHelper(Context context,String sessionId,VideoDetailVideoView videoView,int type) {
        this.context = context;
        this.sessionId=sessionId;
        this.videoView=videoView;
        this.giftType=type;
    }


    public void share(){
        // Does nothing without a video. Every id here is getVideoId, and the URL type is giftType,
        // so the link follows the type given at construction.
        if(videoView!=null&&videoView!=null&&null!=videoView.getVideo()){
            // context is cast to Activity, so sharing needs an Activity context.
            CustomShareBoard mShareBoard=new CustomShareBoard((Activity) context, CustomShareBoard.ShareFrom.LIST,videoView.getVideo().getVideoId());
            // An empty or null video title falls back to the share_desc string.
            String title=TextUtils.isEmpty(videoView.getVideo().getVideoTitle())?context.getString(R.string.share_desc):videoView.getVideo().getVideoTitle();
            // A null cover becomes an empty string instead of the text "null". The third text
            // appends "@" and the share_prefix_sina string to the title.
            mShareBoard.setContentWithImages(context.getString(R.string.app_name),
                 title,
                 title+"@"+context.getString((R.string.share_prefix_sina)),
                 ""+((videoView.getVideo().getCoverPic()==null)?"":videoView.getVideo().getCoverPic()), ""+((videoView.getVideo().getCoverPic()==null)?"":videoView.getVideo().getCoverPic()),
                    ServerAddressManager.getVideoShareUrl(videoView.getVideo().getVideoId(),giftType));
            mShareBoard.setTargetId(1, videoView.getVideo().getVideoId()+"");

            mShareBoard.showPopup();

        }

    }

    public void showGift(){

        showLandGiftPanel();
    }

    /**
     * Returns false when a visible panel was removed, and true when nothing was closed.
     */
    public boolean onBackPressed() {
        return hideLandGiftPanel();
    }

    /**
     * Null until the first landscape show. It is reused while added and is the instance
     * hideLandGiftPanel removes.
     */
    private GiftVideoLandFragment giftFragment;
    /**
     * Acts only in landscape; in portrait nothing is shown. A new fragment is made only when none
     * is added, and giftFragment is what hideLandGiftPanel removes.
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
                // Adding only a fragment that is not yet added keeps one panel in
                // id_gift_video_land_layout across repeated shows.
                if(!giftFragment.isAdded())
                    transaction.add(R.id.id_gift_video_land_layout, giftFragment);
                // commitAllowingStateLoss runs even after state was saved, accepting that the
                // change may be lost on restore.
                transaction.show(giftFragment).commitAllowingStateLoss();
                // Re-set on every show, so picks from a reused fragment still reach sendGift2.
                giftFragment.setOnGiftSendListener(new GiftVideoLandFragment.OnGiftSendListener() {
                    @Override
                    public void onGiftSend(int vgid) {
                        sendGift2(vgid);

                    }
                });

        }
    }

    /**
     * Removes the panel with the slide animation only in landscape and only when it passes
     * isVisible(context).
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
     * Returns without a video. The position goes out in whole seconds, so 12999 ms is sent as 12.
     */
    private void sendGift2(int vgid){
        if(null==videoView||videoView==null||videoView.getVideo()==null)
            return;
        // This passes the video owner's user id together with the video id, giftType and the
        // chosen vgid.
        API_Video.ins().sendGift(sessionId,videoView.getVideo().getUserId(),videoView.getVideo().getVideoId(),giftType,vgid,videoView.getCurrentPositionWhenPlaying()/1000,new JsonResponseCallback(){
            @Override
            public boolean onJsonResponse(JSONObject result, int code, String msg, int serialNo, boolean isCacheData) {
                // Any non-200 code just toasts msg.
                if(code==200){
                    // A reply without enableCoins sets the balance to 0, and the user is then
                    // saved.
                    long enable= result.optLong("enableCoins",0);
                    UserManager.ins().loginUser.setEnableCoins(enable);
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);

                    EventManager.ins().sendEvent(36888,0,0,null);
                    hideLandGiftPanel();
                    getPlayer().toggleUi();
                    DanMuEntry entry=new DanMuEntry();
                    // The c field holds the current second minus one, a fixed literal, 1, 25 and
                    // the user id: at 12999 ms it begins "11,".
                    entry.setC(((getPlayer().getCurrentPositionWhenPlaying()/1000)-1)+","+"1111111111"+",1,25,"+ UserManager.ins().getUid());
                    // The m field joins the sender's name and vgid with a comma.
                    entry.setM(UserManager.ins().getName() + "," + vgid);

                    // Overlays are fed only in fullscreen.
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
    /** 横屏礼物按钮：打开礼物面板，播放器照常播放 */
    public void releasePlayer() {
        showGift();
    }

    /** 关闭横屏礼物面板，播放器照常播放 */
    public void startPlay() {
        // The boolean from hideLandGiftPanel is dropped here.
        hideLandGiftPanel();
    }

    /**
     * Returns the current player cast to VideoDetailVideoView, or null without a view.
     */
    public VideoDetailVideoView getPlayer(){
        return videoView==null?null:(VideoDetailVideoView) videoView.getCurrentPlayer();
    }
}
