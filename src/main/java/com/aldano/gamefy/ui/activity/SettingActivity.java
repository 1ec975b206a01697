/*
 * Settings screen that loads and saves values in PrefsStore: a three-way choice stored under
 * danmu_weizhi, four switches, a text size slider, a percentage slider, and links to the about,
 * service and login screens. Every change is written with a put call followed by commit, so each
 * tap is stored at once. initView binds views and attaches listeners, then initData fills them
 * from stored values, which needs the views initView found. Slider moves only update the preview
 * while dragging; the stored value is written when the drag ends, from the last progress kept in
 * size and danmutouming. Toggling danmu_small_window also sends event 12329.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.runtime.event.EventManager;

public class SettingActivity extends BaseActivity {


    /**
     * Icons for the three choices; the selected one uses the drawable whose name ends in an
     * underscore, the other two the plain drawable.
     */
    private ImageView danmu_im_bottom,danmu_im_all,danmu_im_top;

    private LinearLayout danmu_im_bottom_ll,danmu_im_all_ll,danmu_im_top_ll;

    private  RelativeLayout setting_about;

    private RelativeLayout setting_service;

    private Switch setting_houtai;

    private Switch setting_xuanfu;

    private Switch setting_shoushi;

    private Switch setting_autoplay;

    private SeekBar danmu_seekbar;

    private SeekBar danmu_touming_seekbar;


    private TextView setting_danmu_text,setting_danmu_text1;

    private TextView danmu_touming_text;


    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }





    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Each branch highlights one icon, resets the other two and stores its code: 4 for the bottom
     * row, 7 for all, 5 for top. initData maps the same codes back to icons, so both places must
     * change together.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.danmu_im_bottom_ll:
                danmu_im_bottom.setBackgroundResource(R.drawable.setting_danmu_bottom_);
                danmu_im_all.setBackgroundResource(R.drawable.setting_danmu_all);
                danmu_im_top.setBackgroundResource(R.drawable.setting_danmu_top);
                PrefsStore.getInstance().putInt("danmu_weizhi",4);
                PrefsStore.getInstance().commit();
                break;
            case R.id.danmu_im_all_ll:
                danmu_im_bottom.setBackgroundResource(R.drawable.setting_danmu_bottom);
                danmu_im_all.setBackgroundResource(R.drawable.setting_danmu_all_);
                danmu_im_top.setBackgroundResource(R.drawable.setting_danmu_top);
                PrefsStore.getInstance().putInt("danmu_weizhi",7);
                PrefsStore.getInstance().commit();
                break;
            case R.id.danmu_im_top_ll:
                danmu_im_bottom.setBackgroundResource(R.drawable.setting_danmu_bottom);
                danmu_im_all.setBackgroundResource(R.drawable.setting_danmu_all);
                danmu_im_top.setBackgroundResource(R.drawable.setting_danmu_top_);
                PrefsStore.getInstance().putInt("danmu_weizhi",5);
                PrefsStore.getInstance().commit();
                break;
        }

    }

    @Override
    public void initView() {
        danmu_im_bottom= (ImageView) findViewById(R.id.danmu_im_bottom);
        danmu_im_all= (ImageView) findViewById(R.id.danmu_im_all);
        danmu_im_top= (ImageView) findViewById(R.id.danmu_im_top);

        danmu_im_bottom_ll= (LinearLayout) findViewById(R.id.danmu_im_bottom_ll);
        danmu_im_all_ll= (LinearLayout) findViewById(R.id.danmu_im_all_ll);
        danmu_im_top_ll= (LinearLayout) findViewById(R.id.danmu_im_top_ll);
        danmu_im_bottom_ll.setOnClickListener(this);
        danmu_im_all_ll.setOnClickListener(this);
        danmu_im_top_ll.setOnClickListener(this);

       setting_about= (RelativeLayout) findViewById(R.id.setting_about);
        setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.start(SettingActivity.this);
            }
        });
        setting_service= (RelativeLayout) findViewById(R.id.setting_service);
        setting_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service screen requires a signed-in user; without one the login screen opens
                // instead.
                if (UserManager.ins().isLogin()){
                    UserServicerActivity.start(SettingActivity.this);
                }else{
                    LoginActivity.start(SettingActivity.this);
                }
            }
        });

        setting_houtai= (Switch) findViewById(R.id.setting_houtai);
        // The checked state is restored before the listener is attached, so loading the stored
        // value does not write it straight back. Defaults are false for danmu_houtai and true for
        // the other three switches.
        setting_houtai.setChecked(PrefsStore.getInstance().getBoolean2("danmu_houtai",false));
        setting_houtai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked){
                  PrefsStore.getInstance().putBoolean("danmu_houtai",true);

              }else{
                  PrefsStore.getInstance().putBoolean("danmu_houtai",false);

              }
                PrefsStore.getInstance().commit();
            }
        });
        setting_xuanfu= (Switch) findViewById(R.id.setting_xuanfu);
        setting_xuanfu.setChecked(PrefsStore.getInstance().getBoolean2("danmu_small_window",true));
        setting_xuanfu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefsStore.getInstance().putBoolean("danmu_small_window",true);
                }else{
                    PrefsStore.getInstance().putBoolean("danmu_small_window",false);
                }
                // Committed first, so the new value is already stored when 12329 is sent.
                PrefsStore.getInstance().commit();
                // 12329: small-window setting changed
                EventManager.ins().sendEvent(12329,0,0,null);
            }
        });
        setting_shoushi= (Switch) findViewById(R.id.setting_shoushi);
        setting_shoushi.setChecked(PrefsStore.getInstance().getBoolean2("danmu_shoushi",true));
        setting_shoushi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefsStore.getInstance().putBoolean("danmu_shoushi",true);
                }else{
                    PrefsStore.getInstance().putBoolean("danmu_shoushi",false);
                }
                PrefsStore.getInstance().commit();
            }
        });
        setting_autoplay= (Switch) findViewById(R.id.setting_autoplay);
        setting_autoplay.setChecked(PrefsStore.getInstance().getBoolean2("danmu_auto",true));
        setting_autoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefsStore.getInstance().putBoolean("danmu_auto",true);
                }else{
                    PrefsStore.getInstance().putBoolean("danmu_auto",false);
                }
                PrefsStore.getInstance().commit();
            }
        });
        danmu_seekbar= (SeekBar) findViewById(R.id.danmu_seekbar);
        setting_danmu_text= (TextView) findViewById(R.id.setting_danmu_text);
        setting_danmu_text1= (TextView) findViewById(R.id.setting_danmu_text1);
        // Progress maps to a text size by adding 11, so progress 5 is size 16, the stored default.
        // The label shows progress as a share of the bar's max using integer division: with a max
        // of 20, progress 5 shows 25%.
        danmu_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                size=i;
                setting_danmu_text.setTextSize(i+11);
                setting_danmu_text1.setText(i*100/seekBar.getMax()+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the text size, not the raw progress; initData subtracts 11 to get the
                // progress back.
                PrefsStore.getInstance().putInt("danmu_textsize",size+11);
                PrefsStore.getInstance().commit();
            }
        });
        danmu_touming_seekbar= (SeekBar) findViewById(R.id.danmu_touming_seekbar);
        danmu_touming_text= (TextView) findViewById(R.id.danmu_touming_text);
        // Progress is shown and stored unchanged as a percentage, so progress 60 is labelled and
        // saved as 60; the stored default is 100.
        danmu_touming_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                danmutouming=i;
                danmu_touming_text.setText(i+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    PrefsStore.getInstance().putInt("danmu_texttouming",danmutouming);
                PrefsStore.getInstance().commit();
            }
        });



        findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    public String TAG="SettingActivity";
    @Override
    public void initData() {
        // Relies on initView having bound the views. setProgress can fire onProgressChanged, which
        // updates the previews and the size and danmutouming fields, but nothing is saved because
        // writing only happens when a drag stops. With no stored size, the default 16 gives
        // progress 5.
        danmu_seekbar.setProgress(PrefsStore.getInstance().getInt2("danmu_textsize",16)-11);
        setting_danmu_text.setTextSize(PrefsStore.getInstance().getInt2("danmu_textsize",16));
        danmu_touming_seekbar.setProgress(PrefsStore.getInstance().getInt2("danmu_texttouming",100));
        danmu_touming_text.setText(PrefsStore.getInstance().getInt2("danmu_texttouming",100)+"%");

        // The default 7 highlights the all option; a stored code other than 4, 5 or 7 leaves the
        // icons as the layout drew them.
        if (PrefsStore.getInstance().getInt2("danmu_weizhi",7)==7){
            danmu_im_bottom.setBackgroundResource(R.drawable.setting_danmu_bottom);
            danmu_im_all.setBackgroundResource(R.drawable.setting_danmu_all_);
            danmu_im_top.setBackgroundResource(R.drawable.setting_danmu_top);
        }else  if (PrefsStore.getInstance().getInt2("danmu_weizhi",7)==4){
            danmu_im_bottom.setBackgroundResource(R.drawable.setting_danmu_bottom_);
            danmu_im_all.setBackgroundResource(R.drawable.setting_danmu_all);
            danmu_im_top.setBackgroundResource(R.drawable.setting_danmu_top);
        }else if (PrefsStore.getInstance().getInt2("danmu_weizhi",7)==5){
            danmu_im_bottom.setBackgroundResource(R.drawable.setting_danmu_bottom);
            danmu_im_all.setBackgroundResource(R.drawable.setting_danmu_all);
            danmu_im_top.setBackgroundResource(R.drawable.setting_danmu_top_);
        }


    }

    /**
     * Last progress of each slider, kept so onStopTrackingTouch can save it; size holds the raw
     * progress, not the text size.
     */
    private int size=0;
    private int danmutouming=0;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the size slider and its preview text once the activity is
        // destroyed.
        danmu_seekbar=null;
        setting_danmu_text=null;
    }
}
