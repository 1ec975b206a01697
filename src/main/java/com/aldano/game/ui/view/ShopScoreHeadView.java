/*
 * Header for a points shop that runs a prize wheel: it loads the prize list, lets a logged-in user
 * spend credits on a spin, and shows the user's credit balance. Inflation triggers
 * loadLotteryList. When exactly eight prizes arrive, it configures the LuckPan wheel, installs the
 * start-button handler, preloads the prize images one after another, and refreshes credits from
 * the user-center API. A spin asks the server for a draw, disables the button and spins the wheel
 * to the returned prize id. The wheel then calls onPrizeSelected, which re-enables the button and
 * reports the prize unless pause was called. The UserManager login user holds the credit count
 * that is read and written throughout.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.lucky.LuckPan;
import com.aldano.game.lucky.LuckyInfo;
import com.aldano.game.lucky.LuckyStart;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.api.API_Shop;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.ui.activity.IntegralTaskActivity;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.dialog.IntegralDialog;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

public class ShopScoreHeadView extends RelativeLayout implements LuckPan.OnAnimatorEndListener{
    private LuckPan luckPan;
    private ImageView startButton;
    private TextView integralText;
    private TextView bottomText;

    LuckyInfo luckyInfo;
    LuckyInfo.Lottery currentPrize;

    /**
     * Cursor for the sequential image preload. It walks from 0 to the list size and is reset to 0
     * when the chain finishes.
     */
    int prizeIndex =0;

    /**
     * Set by pause and never cleared here. It only silences the credit refresh and the prize toast
     * in onPrizeSelected; the start button is still re-enabled.
     */
    private boolean paused = false;

    IntegralDialog integralDialog;

    /**
     * Constructor context, kept for strings, dialogs, the login and task screens, and the main
     * looper used from callbacks.
     */
    private Context context;

    public ShopScoreHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int screenWidth = ScreenUtil.getScreenWidth();
        // Gives the view full screen width and wrap-content height. The params are
        // RecyclerView.LayoutParams, the type a RecyclerView parent reads.
        setLayoutParams(new RecyclerView.LayoutParams(screenWidth, RecyclerView.LayoutParams.WRAP_CONTENT));

        initViews();
    }

    private void initViews() {
        luckPan = (LuckPan) findViewById(R.id.id_lucky_pan);
        startButton = (ImageView) findViewById(R.id.id_start_btn);
        integralText = (TextView) findViewById(R.id.user_integral);
        bottomText = (TextView) findViewById(R.id.bottom_tx);

        loadLotteryList();
    }

    /**
     * Public, so the host can reload. Each successful response configures the wheel again and
     * registers a new button listener. A non-200 code leaves the wheel untouched. The same tag
     * string is passed to every API call in this class.
     */
    public void loadLotteryList() {
        API_Shop.ins().lotteryList("ShopScoreFragment", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errLevel, boolean isCacheData) {
                if(errCode == 200){
                    luckyInfo = new Gson().fromJson(response.toString(), LuckyInfo.class);
                    // The wheel is set up only for exactly eight prizes. With 7 or 9 entries
                    // everything below is skipped, including the button handler and the credit
                    // refresh.
                    if (luckyInfo != null && luckyInfo.list != null && luckyInfo.list.size() == 8) {
                        bottomText.setText(String.format(context.getString(R.string.task_reward_score), luckyInfo.credits.unitprice));
                        luckPan.setPrizeVoList(luckyInfo);
                        luckPan.setOnLuckPanAnimatorEndListener(ShopScoreHeadView.this);
                        // Passes a range of 9 to 15 rounds and a range of 400 to 600 ms to the
                        // wheel. How LuckPan picks values within these ranges is up to LuckPan.
                        luckPan.setSpinRounds(9, 15);
                        luckPan.setDurationRange(400L, 600L);

                        startButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Three cases, checked in order: not logged in opens phone login;
                                // fewer than 50 credits shows a dialog offering the points task
                                // page; otherwise a draw is requested. Example: 49 credits shows
                                // the dialog, while 50 sends the request.
                                if (!UserManager.ins().isLogin()) {
                                    PhoneLoginActivity.launch(context);
                                } else if (UserManager.ins().loginUser.getCredits() < 50) {
                                    TipDialog cancelDialog = new TipDialog(context);
                                    cancelDialog.setMessage(context.getString(R.string.integral_prompt));
                                    cancelDialog.setMessageSize(14f);
                                    cancelDialog.setConfirmColor(ContextCompat.getColor(context, R.color.black_90));
                                    cancelDialog.setCancelColor(ContextCompat.getColor(context, R.color.black_40));
                                    cancelDialog.setConfirmSize(14f);
                                    cancelDialog.setCancelSize(14f);
                                    cancelDialog.setConfirmButton(context.getString(R.string.get_integral), new TipDialog.OnTipClickListener() {
                                        @Override
                                        public void onClick(View view, TipDialog dialog) {
                                            IntegralTaskActivity.start(context);
                                            dialog.dismiss();
                                        }
                                    });
                                    cancelDialog.setCancelButton(context.getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
                                        @Override
                                        public void onClick(View view, TipDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    cancelDialog.show();
                                } else {//发请求--
                                    API_Shop.ins().addLottery("ShopScoreFragment", new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errLevel, boolean isCacheData) {
                                            // On success the button stays disabled until the wheel
                                            // reports its stop, so a second draw cannot start
                                            // during a spin. Credits are set from the server count
                                            // at once, but the label is refreshed only in
                                            // onPrizeSelected.
                                            if (errCode == 200 && response != null) {
                                                LuckyStart luckyStart = new Gson().fromJson(response.toString(), LuckyStart.class);
                                                if (luckyStart != null) {//添加抽奖记录成功并且有中奖结果
                                                    startButton.setEnabled(false);
                                                    luckPan.spinToPrize(luckyStart.lottety.id);
                                                    UserManager.ins().loginUser.setCredits(luckyStart.credits.count);
                                                }
                                            }else {
                                                // Reached for any non-200 code and also for a 200
                                                // with a null response. In both cases the server
                                                // message is shown as a toast.
                                                ToastUtil.show(errMsg);
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });
                        //加载开始图片
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Posting to the main looper starts the preload after the current
                                // callback returns. Each later step is driven by the image
                                // loader's callbacks.
                                showNextPrizeImage();
                            }
                        });
                        // Shows the cached credit count first, then overwrites it with the server
                        // value. On a failed request the label shows 0 instead of the cached
                        // number.
                        integralText.setText(UserManager.ins().loginUser.getCredits() + "");
                        API_Center.ins().getUserCenterData("ShopScoreFragment", new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errLevel, boolean isCacheData) {
                                if (errCode == 200&&response!=null){
                                    // Missing fields default to 0. Credits are stored both on the
                                    // login user and through saveScore; coins are stored through
                                    // saveBalance.
                                    long coins = response.optLong("coins", 0);
                                    long credits = response.optLong("credits", 0);
                                    UserManager.ins().loginUser.setCredits(credits);
                                    UserManager.ins().saveBalance(coins);
                                    UserManager.ins().saveScore(credits);
                                    integralText.setText(UserManager.ins().loginUser.getCredits() + "");
                                }else {
                                    integralText.setText("0");
                                }

                                return false;
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    //有了luckyInfo后依次加载每个奖品的图片，再显示
    private void showNextPrizeImage(){
        // Loads images strictly one at a time: each completion or failure increments prizeIndex
        // and recurses, so eight prizes give eight chained loads. A failed load leaves that
        // prize's bitmap unset.
        if(prizeIndex <luckyInfo.list.size()){
            // currentPrize is a field that onLoadingComplete reads back. Only one load runs at a
            // time, so it still points at the prize being loaded.
            currentPrize = luckyInfo.list.get(prizeIndex);
            ImageLoader.getInstance().loadImage(currentPrize.picture, R.drawable.ic_def_avatar_small, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    prizeIndex++;
                    showNextPrizeImage();//失败继续去请求下一个
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    currentPrize.bitmap =loadedImage;
                    prizeIndex++;
                    showNextPrizeImage();//成功后请求下一个
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }
            });
        }else{
            // After the last image, the index is reset for a later reload. The list is passed to
            // the wheel again now that the bitmaps have been assigned.
            prizeIndex=0;//记得重置
            luckPan.setPrizeVoList(luckyInfo);
        }

    }

    @Override
    public void onPrizeSelected(LuckyInfo.Lottery lottery) {
        startButton.setEnabled(true);
        if (!paused && integralText != null && context != null) {
            integralText.setText(UserManager.ins().loginUser.getCredits() + "");
            ToastUtil.show("获得:" + lottery.name);
        }
    }

    public void pause() {
        paused = true;
    }

    public void refreshCredits() {
        // Reads the cached credit count from the login user. When no user is logged in nothing
        // happens, so the label keeps its last value.
        if (context != null && integralText != null && UserManager.ins().isLogin()) {
            integralText.setText(UserManager.ins().loginUser.getCredits() + "");
        }
    }
}
