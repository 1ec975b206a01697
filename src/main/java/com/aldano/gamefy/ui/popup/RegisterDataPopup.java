/*
 * Collects nickname, avatar, gender and birthday after registration in a full-screen popup and
 * submits them with API_UserCenter.commitRegData. Three flags plus a non-blank name gate
 * submission, and updateCommitButton swaps the commit image whenever one of them changes. Avatar
 * flow: showAvatarPicker starts ImagePickerManager, the listener registered for event 4100
 * receives the picked file path, and uploadAvatar sends it with API_SDK and keeps the returned
 * path in headPic. Back-key events on the content views are consumed. The popup closes only
 * through dismissSelf after a successful submit, once the data has been copied into UserManager.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.ui.imageselector.ImageSelectorHelper;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.DateDialog;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class RegisterDataPopup extends PopupWindow implements View.OnClickListener{
    /**
     * Serves as the request tag for both API calls and as the log tag.
     */
    private String tag = "EditDataRegPop";
    private Context context;
    private TextView skipText;
    private EditText nameEdit;
    private CircularImageView avatarView;
    private TextView birthdayText;
    private View anchorView;
    private LinearLayout contentLayout;

    private TextView maleText;
    private TextView femaleText;
    private ImageView maleCheck;
    private ImageView femaleCheck;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private ImageView commitButton;
    /**
     * Set to "1" or "2" by the gender rows; parsed with Integer.parseInt after a successful
     * submit.
     */
    String gender;
    /**
     * Holds the numeric text built in showBirthdayPicker; parsed with Long.parseLong after a
     * successful submit.
     */
    String birthday;
    /**
     * These three flags, together with a non-blank name, decide both the commit image and whether
     * commit sends the request.
     */
    private boolean hasAvatar = false;
    private boolean hasBirthday = false;
    private boolean hasGender = false;

    public RegisterDataPopup(Context context, View anchorView){
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        hasAvatar = false;
        hasBirthday = false;
        hasGender = false;

        setWidth(GamefyApp.getScreenWidth());
        // Covers the whole screen, so the profile form stays in front until it is submitted.
        setHeight(GamefyApp.getScreenHeight());
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_editdata, null);
        setContentView(contentView);
        bindViews(contentView);
        setFocusable(true);
        // Outside touches do not close this popup, unlike the filter and menu popups.
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        // uploadListener is a field initializer, so it is already assigned when the constructor
        // body runs and registers it here.
        EventManager.ins().registListener(4100, uploadListener);
        // Returning true for KEYCODE_BACK consumes both its down and up events, so back never
        // reaches the popup's default handling; all other keys pass through.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DLOG.e("popopop","onKeyonKey");
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        
                        return true;
                }
                return false;
            }
        });
        // The same back-key handling on the inner layout, because key events go to whichever of
        // these views has focus.
        contentLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DLOG.e("popopop","setOnKeyListener");
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:

                        return true;
                }
                return false;
            }
        });
    }

    // 屏蔽普通关闭，仅在提交成功后通过 dismissSelf 关闭
    @Override
    public void dismiss() {
    }

    /**
     * Calls PopupWindow.dismiss directly, bypassing this class's dismiss override; only the commit
     * success callback uses it.
     */
    private  void dismissSelf() {
        super.dismiss();
    }

    private void bindViews(View contentView) {
        contentLayout = contentView.findViewById(R.id.ll_content);
        skipText = (TextView) contentView.findViewById(R.id.pop_jump);
        skipText.setOnClickListener(this);
        nameEdit = (EditText) contentView.findViewById(R.id.pop_name);
        avatarView = (CircularImageView) contentView.findViewById(R.id.pop_icon);
        avatarView.setOnClickListener(this);
        birthdayText = (TextView) contentView.findViewById(R.id.pop_bri);
        birthdayText.setOnClickListener(this);
        commitButton = (ImageView) contentView.findViewById(R.id.iv_commit);
        commitButton.setOnClickListener(this);
        maleLayout = (LinearLayout) contentView.findViewById(R.id.pop_ll_nan);
        femaleLayout = (LinearLayout) contentView.findViewById(R.id.pop_ll_nv);
        maleText = (TextView) contentView.findViewById(R.id.pop_nan);
        femaleText = (TextView) contentView.findViewById(R.id.pop_nv);
        maleCheck = (ImageView) contentView.findViewById(R.id.pop_check_nan);
        femaleCheck = (ImageView) contentView.findViewById(R.id.pop_check_nv);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        maleCheck.setBackgroundDrawable(createShapeDrawable(Color.parseColor(""), Color.parseColor(""), PhoneUtil.dip2px(context, 1), 90));
        femaleCheck.setBackgroundDrawable(createShapeDrawable(Color.parseColor(""), Color.parseColor(""), PhoneUtil.dip2px(context,1), 90));
        // Re-checks the commit state on every edit so the button image follows the name field as
        // it becomes blank or non-blank.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCommitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a rounded rectangle with the given fill, stroke color, stroke width in pixels and
     * corner radius in pixels.
     */
    public static GradientDrawable createShapeDrawable(int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setColor(fillColor);
        normalBg.setStroke(strokeWidth, strokeColor);
        normalBg.setCornerRadius(radius);
        return normalBg;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action so the date dialog or picture chooser is not
        // covered by it.
        SoftInputUtils.hideSoftInput(nameEdit);
        switch (v.getId()) {
            case R.id.pop_jump:
                dismiss();
                break;
            case R.id.pop_bri:
                showBirthdayPicker();
                break;
            case R.id.pop_ll_nan:
                gender = "1";
                // Marks gender as chosen and refreshes the button. The chosen row's check then
                // gets a 2 dp stroke and the other a 1 dp stroke.
                hasGender = true;
                updateCommitButton();
                maleCheck.setBackgroundDrawable(createShapeDrawable(Color.parseColor(""), Color.parseColor(""), PhoneUtil.dip2px(context, 2), 90));
                femaleCheck.setBackgroundDrawable(createShapeDrawable(Color.parseColor(""), Color.parseColor(""), PhoneUtil.dip2px(context,1), 90));
                maleText.setTextColor(Color.parseColor(""));
                femaleText.setTextColor(Color.parseColor(""));
                break;
            case R.id.pop_ll_nv:
                gender = "2";
                hasGender = true;
                updateCommitButton();
                maleCheck.setBackgroundDrawable(createShapeDrawable(Color.parseColor(""), Color.parseColor(""), PhoneUtil.dip2px(context, 1), 90));
                femaleCheck.setBackgroundDrawable(createShapeDrawable(Color.parseColor(""), Color.parseColor(""), PhoneUtil.dip2px(context,2), 90));
                femaleText.setTextColor(Color.parseColor(""));
                maleText.setTextColor(Color.parseColor(""));
                break;
            case R.id.pop_icon:
                showAvatarPicker();
                break;
            case R.id.iv_commit:
                // Same condition as updateCommitButton; both must change together or the button
                // image and the actual check will disagree.
                if(hasGender && hasBirthday && hasAvatar && !TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                    ToastUtils.showYuyueToast(context, "");
                    // The waiting image stays while the request is in flight; the callback
                    // replaces it with login_yes or login_go.
                    commitButton.setBackgroundResource(R.drawable.login_wait);
                    // Sends uid, trimmed name, uploaded avatar path, gender code and birthday
                    // value.
                    API_UserCenter.ins().commitRegData(tag, UserManager.ins().getUid(), nameEdit.getText().toString().trim(), headPic, gender, birthday, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int dataRet, boolean isCache) {
                            // Only errCode 200 counts as success; the user data is updated and the
                            // popup closed only then.
                            if(errCode == 200){
                                commitButton.setBackgroundResource(R.drawable.login_yes);
                                UserManager.ins().setHeadpic(headPic);
                                UserManager.ins().setNickname(nameEdit.getText().toString().trim());
                                // birthday and gender must hold numeric text here; the pickers
                                // that set hasBirthday and hasGender always store such values.
                                UserManager.ins().setBirthday(Long.parseLong(birthday));
                                UserManager.ins().setSex(Integer.parseInt(gender));
                                dismissSelf();
                            }else{
                                ToastUtils.showYuyueToast(context, errMsg);
                                // Restores the ready image after a failure so the user can try
                                // again.
                                commitButton.setBackgroundResource(R.drawable.login_go);
                            }
                            return false;
                        }
                    });
                }else{
                    ToastUtils.showYuyueToast(context, "");
                }
                break;
        }
    }

    /**
     * The date range runs from 1 October 1900 (Calendar month index 9) to today.
     */
    public void showBirthdayPicker() {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        Calendar minCal = Calendar.getInstance();
        minCal.set(1900, 9, 1);
        Calendar maxCal = Calendar.getInstance();
        maxCal.set(curYear, curMonth, curDay);
        DateDialog dateDialog = new DateDialog(context, new DateDialog.DateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
               hasBirthday = true;
                birthdayText.setTextColor(Color.parseColor(""));
                // Joins the year, the one-based month and the day with no separators, passes the
                // text to parseTime and divides the result by 1000. The same value is formatted
                // for display and stored as text in birthday.
                birthdayText.setText(""+ ImageSelectorHelper.TimeFormatter.formatTime(ImageSelectorHelper.TimeFormatter.parseTime(""+year+""+(monthOfYear+ 1) +""+dayOfMonth)/ 1000));
                birthday = "" + ImageSelectorHelper.TimeFormatter.parseTime(""+year+""+(monthOfYear+ 1) +""+dayOfMonth)/ 1000;
            }
        },1990, 9, 1);
        dateDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
        dateDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());
        dateDialog.show();
    }

    private void showAvatarPicker() {
        SelectPicPop selectPicPop = new SelectPicPop(context);
        selectPicPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int position) {
                // Position 0 takes a photo and position 1 picks from storage; the result arrives
                // later through event 4100, not as a return value.
                if (position == 0) {
                    ImagePickerManager.ins().takePhoto(context, true);
                } else if (position == 1) {
                    ImagePickerManager.ins().pickPhoto(context, true);
                }
            }
        });
        // Uses the anchor view given to the constructor as the chooser's parent.
        selectPicPop.show(anchorView);
    }


    private EventListener uploadListener  = new EventListener() {
        @Override
        public void handleMessage(int eventCode, int subCode, int arg3, Object obj) {
            // A non-null payload is taken as the picked file's path and uploaded. A null payload
            // shows an error unless subCode is 1, in which case nothing happens.
            if (eventCode == 4100) {
                if (obj != null) {
                    String path = obj.toString();
                    uploadAvatar(path);
                } else if (subCode != 1){
                    ToastUtils.showToast(context.getString(R.string.error_pic_get));
                }
            }
        }
    };

    /**
     * Empty until uploadAvatar succeeds; commit cannot send it before then because hasAvatar is
     * still false.
     */
    String headPic = "";


    private void uploadAvatar(String filePath) {
        API_SDK.ins().uploadPic(tag, filePath, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int dataRet, boolean isCache) {
                // Success needs both errCode 200 and a non-null JSON body; any other outcome falls
                // through to the errMsg toast.
                if (errCode == 200) {
                    if (json != null) {
                        DLOG.e(tag, json.optString("path"));
                        // hasAvatar is set before headPic, but both are assigned in the same
                        // callback, so commit never sees one without the other.
                        hasAvatar = true;
                        updateCommitButton();
                        headPic = json.optString("path");
                        // Shows the uploaded image from the server path instead of the local file.
                        ImageLoader.getInstance().loadImage(context, json.optString("path"), avatarView);
                        return false;
                    }
                }
                ToastUtils.showToast(errMsg);
                return false;
            }
        });
    }

    /**
     * login_go marks the form as ready to submit and login_go1 as incomplete; this runs after each
     * name edit, gender choice and avatar upload.
     */
    private void updateCommitButton(){
        if(hasGender && hasBirthday && hasAvatar && !TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            commitButton.setBackgroundResource(R.drawable.login_go);
        }else{
            commitButton.setBackgroundResource(R.drawable.login_go1);
        }
    }

}
