/*
 * Builds and shows two PK dialogs: a punishment prompt for the current room and an end-of-PK
 * result dialog with up to four anchors. showResult copies the results into the shared `results`
 * list, replaces any result dialog already showing, binds the slot views and buttons, fills each
 * slot, and closes the dialog on its own after 60 seconds. clearBlackHouse edits one stored result
 * in place and redraws its slot while that dialog is showing. Save buttons in both dialogs call
 * requestSaveAnchor: type 1 sends the room's own rid and type 2 sends a listed anchor's rid. A
 * reply with code 200 shows a success toast and, for type 1, sets the room's black house value to
 * 0.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The result dialog's view fields point into whichever layout showResult inflated last, and each
 * call binds them again.
 */
public class PkDialogManager {
    private Activity activity;
    private RoomInfo room;
    /**
     * Results in slot order (index 0 to 3). The list is shared by the save buttons,
     * clearBlackHouse and the dismiss listener.
     */
    private List<PKAnchorResult> results = new ArrayList<>();
    private AlertDialog punishmentDialog,resultDialog;
    private ImageView punishmentDeleteButton;
    private TextView punishmentContent;
    private ImageView punishmentSaveButton;


    private ImageView resultCloseButton;
    private View firstAnchorView,secondAnchorView,thirdAnchorView,fourthAnchorView;
    private CircularImageView firstAnchorIcon,secondAnchorIcon,thirdAnchorIcon,fourthAnchorIcon;
    private ImageView firstEndResult,secondEndResult,thirdEndResult,fourthEndResult;
    private ImageView firstBlackHouse,secondBlackHouse,thirdBlackHouse,fourthBlackHouse;
    private TextView firstAnchorName,secondAnchorName,thirdAnchorName,fourthAnchorName;
    private TextView firstAnchorContribution,secondAnchorContribution,thirdAnchorContribution,fourthAnchorContribution;
    private TextView firstAnchorRecord,secondAnchorRecord,thirdAnchorRecord,fourthAnchorRecord;
    private TextView firstAnchorRecordContent,secondAnchorRecordContent,thirdAnchorRecordContent,fourthAnchorRecordContent;
    private ImageView firstAnchorSave,secondAnchorSave,thirdAnchorSave,fourthAnchorSave;


    /**
     * Only the activity and the room are kept; the two dialogs are created later, on demand.
     */
    public PkDialogManager(Activity activity, RoomViewHost host,RoomInfo room){
        this.activity = activity;
        this.room = room;
    }

    public void showPunishment() {
        if(activity!=null) {
            // With no getBhouse() data on the room there is nothing to fill the text with, so no
            // dialog is shown.
            if (room.getBhouse() == null) {
                return;
            }
            punishmentDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            // show() runs before setContentView because the dialog's own content is installed on
            // its first show; content set earlier would be replaced.
            punishmentDialog.show();
            Window window = punishmentDialog.getWindow();
            punishmentDialog.setCancelable(false);
            punishmentDialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(activity).inflate(R.layout.mblive_pk_punishment_pop, null);
            window.setContentView(view);
            // AlertDialog can set FLAG_ALT_FOCUSABLE_IM on its window; clearing it lets the window
            // work with the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            punishmentDeleteButton = view.findViewById(R.id.iv_punishment_del);
            punishmentContent = view.findViewById(R.id.pk_punishment_content);
            punishmentSaveButton = view.findViewById(R.id.punishment_save);
            // The string resource is given getDay() twice and then getPaycoin(), in that order.
            punishmentContent.setText(activity.getResources().getString(R.string.pk_punishment_content,
                    room.getBhouse().getDay(),room.getBhouse().getDay(),room.getBhouse().getPaycoin()));
            punishmentDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && !activity.isFinishing()) {
                        if (punishmentDialog != null) {
                            punishmentDialog.dismiss();
                        }
                    }
                }
            });
            punishmentSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a save request for this room's own rid as type 1. The dialog stays
                    // open while the request is in progress.
                    requestSaveAnchor(room.getRid(),1);
                }
            });
        }
    }

    public void showResult(PKResult data){
        if(activity == null){
            return ;
        }
        // A null or empty result list shows nothing and leaves any dialog already showing as it
        // is.
        if(data.getPkresult() == null || data.getPkresult().size()<=0){
            return ;
        }
        results.clear();
        results.addAll(data.getPkresult());
        // The old dialog's dismiss listener is delivered through a posted message, so it runs
        // after resultDialog already points to the new dialog.
        if( resultDialog != null && resultDialog.isShowing()){
            resultDialog.dismiss();
        }
        resultDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        resultDialog.show();
        Window window = resultDialog.getWindow();
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.mblive_pk_endresult_pop, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Because of that identity check, the listener clears `results` only when the
                // current dialog closes, so closing a replaced dialog keeps the new results.
                if (dialog == resultDialog) {
                    results.clear();
                }
            }
        });
        // bindViews has to run first, because bindButtons and refreshAll use the fields it sets.
        bindViews(view);
        bindButtons();
        refreshAll();
        // The timer holds this exact dialog, so it can never close a newer one that showResult
        // created later.
        final AlertDialog shownDialog = resultDialog;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(shownDialog != null && shownDialog.isShowing()){
                    shownDialog.dismiss();
                }
            }
        },60000);
    }

    public void clearBlackHouse(String rid) {
        // Changes are made only while a result dialog is open; otherwise the call does nothing.
        if(TextUtils.isEmpty(rid) || resultDialog ==null || !resultDialog.isShowing()){
            return;
        }
        int index = -1;
        for (int i = 0; i < results.size(); i++) {
            // Compares rid with each result's rid turned into a string. After the change the slot
            // hides its black house icon, save button and record content. A loss then shows the
            // plain single-loss text, because failnum is now 0.
            if(rid.equals(""+results.get(i).getRid())){
                index = i ;
                results.get(i).setFailnum(0);
                results.get(i).setIs_bhouse(0);
                break;
            }
        }
        if(index >= 0){
            refreshAnchor(index);
        }
    }

    /**
     * Each save handler checks the list size again at tap time, because a dismiss can empty
     * `results` while the views still exist.
     */
    private void bindButtons() {
        resultCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !activity.isFinishing()) {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                }
            }
        });

        firstAnchorSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(results.size()>0){
                    requestSaveAnchor(results.get(0).getRid(),2);
                }
            }
        });
        secondAnchorSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(results.size()>1){
                    requestSaveAnchor(results.get(1).getRid(),2);
                }
            }
        });
        thirdAnchorSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(results.size()>2){
                    requestSaveAnchor(results.get(2).getRid(),2);
                }
            }
        });
        fourthAnchorSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(results.size()>3){
                    requestSaveAnchor(results.get(3).getRid(),2);
                }
            }
        });
    }

    /**
     * Each slot layout uses the same child ids, so every lookup is made inside its own slot view
     * rather than from the root.
     */
    private void bindViews(View root) {
        resultCloseButton = root.findViewById(R.id.iv_pk_del);
        firstAnchorView = root.findViewById(R.id.ll_frist);
        secondAnchorView = root.findViewById(R.id.ll_second);
        thirdAnchorView = root.findViewById(R.id.ll_third);
        fourthAnchorView = root.findViewById(R.id.ll_fourth);
        firstAnchorIcon = firstAnchorView.findViewById(R.id.pk_anchor_icon);
        firstEndResult = firstAnchorView.findViewById(R.id.pk_end_result);
        firstBlackHouse = firstAnchorView.findViewById(R.id.pk_blackhouse);
        firstAnchorName = firstAnchorView.findViewById(R.id.pk_anchor_name);
        firstAnchorContribution = firstAnchorView.findViewById(R.id.pk_anchor_contributionvalue);
        firstAnchorRecord = firstAnchorView.findViewById(R.id.pk_anchor_record);
        firstAnchorRecordContent = firstAnchorView.findViewById(R.id.pk_anchor_record_content);
        firstAnchorSave = firstAnchorView.findViewById(R.id.pk_save);
        secondAnchorIcon = secondAnchorView.findViewById(R.id.pk_anchor_icon);
        secondEndResult = secondAnchorView.findViewById(R.id.pk_end_result);
        secondBlackHouse = secondAnchorView.findViewById(R.id.pk_blackhouse);
        secondAnchorName = secondAnchorView.findViewById(R.id.pk_anchor_name);
        secondAnchorContribution = secondAnchorView.findViewById(R.id.pk_anchor_contributionvalue);
        secondAnchorRecord = secondAnchorView.findViewById(R.id.pk_anchor_record);
        secondAnchorRecordContent = secondAnchorView.findViewById(R.id.pk_anchor_record_content);
        secondAnchorSave = secondAnchorView.findViewById(R.id.pk_save);
        thirdAnchorIcon = thirdAnchorView.findViewById(R.id.pk_anchor_icon);
        thirdEndResult = thirdAnchorView.findViewById(R.id.pk_end_result);
        thirdBlackHouse = thirdAnchorView.findViewById(R.id.pk_blackhouse);
        thirdAnchorName = thirdAnchorView.findViewById(R.id.pk_anchor_name);
        thirdAnchorContribution = thirdAnchorView.findViewById(R.id.pk_anchor_contributionvalue);
        thirdAnchorRecord = thirdAnchorView.findViewById(R.id.pk_anchor_record);
        thirdAnchorRecordContent = thirdAnchorView.findViewById(R.id.pk_anchor_record_content);
        thirdAnchorSave = thirdAnchorView.findViewById(R.id.pk_save);
        fourthAnchorIcon = fourthAnchorView.findViewById(R.id.pk_anchor_icon);
        fourthEndResult = fourthAnchorView.findViewById(R.id.pk_end_result);
        fourthBlackHouse = fourthAnchorView.findViewById(R.id.pk_blackhouse);
        fourthAnchorName = fourthAnchorView.findViewById(R.id.pk_anchor_name);
        fourthAnchorContribution = fourthAnchorView.findViewById(R.id.pk_anchor_contributionvalue);
        fourthAnchorRecord = fourthAnchorView.findViewById(R.id.pk_anchor_record);
        fourthAnchorRecordContent = fourthAnchorView.findViewById(R.id.pk_anchor_record_content);
        fourthAnchorSave = fourthAnchorView.findViewById(R.id.pk_save);
    }

    /**
     * Slots whose index is not below results.size() become GONE, so two results show only the
     * first two slots.
     */
    private void refreshAll() {
        refreshAnchor(0);
        refreshAnchor(1);
        refreshAnchor(2);
        refreshAnchor(3);
    }

    private void refreshAnchor(int index) {
        // The first slot's views are set as starting values so that every local is assigned before
        // the switch, which has no default case.
        View currentView = firstAnchorView;
        CircularImageView currentIcon = firstAnchorIcon;
        ImageView currentResult =firstEndResult;
        ImageView currentFailHouse = firstBlackHouse;
        TextView currentName = firstAnchorName;
        TextView currentContribution = firstAnchorContribution;
        TextView currentRecord = firstAnchorRecord;
        TextView currentRecordContent = firstAnchorRecordContent;
        ImageView currentSave = firstAnchorSave;
        switch (index){
            case 0:
                currentView = firstAnchorView;
                currentIcon = firstAnchorIcon;
                currentResult =firstEndResult;
                currentFailHouse = firstBlackHouse;
                currentName = firstAnchorName;
                currentContribution = firstAnchorContribution;
                currentRecord = firstAnchorRecord;
                currentRecordContent = firstAnchorRecordContent;
                currentSave = firstAnchorSave;
                break;
            case 1:
                currentView = secondAnchorView;
                currentIcon = secondAnchorIcon;
                currentResult =secondEndResult;
                currentFailHouse = secondBlackHouse;
                currentName = secondAnchorName;
                currentContribution = secondAnchorContribution;
                currentRecord = secondAnchorRecord;
                currentRecordContent = secondAnchorRecordContent;
                currentSave = secondAnchorSave;
                break;
            case 2:
                currentView = thirdAnchorView;
                currentIcon = thirdAnchorIcon;
                currentResult =thirdEndResult;
                currentFailHouse = thirdBlackHouse;
                currentName = thirdAnchorName;
                currentContribution = thirdAnchorContribution;
                currentRecord = thirdAnchorRecord;
                currentRecordContent = thirdAnchorRecordContent;
                currentSave = thirdAnchorSave;
                break;
            case 3:
                currentView = fourthAnchorView;
                currentIcon = fourthAnchorIcon;
                currentResult =fourthEndResult;
                currentFailHouse = fourthBlackHouse;
                currentName = fourthAnchorName;
                currentContribution = fourthAnchorContribution;
                currentRecord = fourthAnchorRecord;
                currentRecordContent = fourthAnchorRecordContent;
                currentSave = fourthAnchorSave;
                break;
        }
        if(index < results.size()){
            currentView.setVisibility(View.VISIBLE);
            PKAnchorResult anchor = results.get(index);
            // A result of 1 gets the first border color, and every other result gets the second.
            currentIcon.setBorderColor(anchor.getResult() ==1? activity.getResources().getColor(R.color.text_borderbolor_01): activity.getResources().getColor(R.color.text_borderbolor_02));
            NineShowApplication.displayImage(currentIcon,anchor.getHeadimage());
            // A nonzero is_bhouse shows the black house icon, the record content and the save
            // button; a value of 0 hides all three.
            currentFailHouse.setVisibility(anchor.getIs_bhouse()==0?View.GONE:View.VISIBLE);
            currentRecordContent.setVisibility(anchor.getIs_bhouse() ==0?View.INVISIBLE:View.VISIBLE);
            currentName.setText(anchor.getNickname());
            currentContribution.setText(anchor.getTotalprice());
            currentSave.setVisibility(anchor.getIs_bhouse()==0?View.GONE:View.VISIBLE);

            // A result of 0 picks the draw image, 1 the win image, and any other value the fail
            // image.
            if(anchor.getResult() == 0){
                currentResult.setImageResource(R.drawable.pk_end_dogfall);
            }else if(anchor.getResult() == 1){
                currentResult.setImageResource(R.drawable.pk_end_win);
            }else{
                currentResult.setImageResource(R.drawable.pk_end_fail);

            }
            if(anchor.getResult() == 1){
                currentRecord.setTextColor(activity.getResources().getColor(R.color.text_borderbolor_01));
                // The streak count is shown only when it is above 1. For example, succnum 3 shows
                // "3连胜", while succnum 1 or 0 shows the single-win text.
                if(anchor.getSuccnum()>1){
                    currentRecord.setText(anchor.getSuccnum()+"连胜");
                }else{
                    currentRecord.setText("胜利");
                }
            }else if(anchor.getResult() == 0){
                currentRecord.setTextColor(activity.getResources().getColor(R.color.text_borderbolor_02));
                currentRecord.setText("平");
            }
            else{
                currentRecord.setTextColor(activity.getResources().getColor(R.color.text_borderbolor_02));
                // Losses use failnum the same way: 4 shows "4连败", while 1 or 0 shows the
                // single-loss text.
                if(anchor.getFailnum()>1){
                    currentRecord.setText(anchor.getFailnum()+"连败");
                }else{
                    currentRecord.setText("失败");
                }
            }
        }else {
            currentView.setVisibility(View.GONE);
        }

    }

    /**
     *
     * @param rid
     * @param type 1 自己, 2 其他
     */
    private void requestSaveAnchor(long rid ,final int type){
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid",rid);
        // The request sends the rid and the type as query parameters.
        params.put("type",type);
        client.get("https://api.liveshow.example/anchorpk/saveAnchor", params,new BaseJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Object response) {
                handleSaveFailure(statusCode, headers, throwable,rawJsonData, (BaseResultInfo) response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Object response) {
                handleSaveSuccess(statusCode, headers, rawJsonResponse, (BaseResultInfo) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBaseResult(rawJsonData,isFailure);
            }

            protected BaseResultInfo parseBaseResult(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    // On bad JSON a toast is shown and null is returned; the success path then
                    // shows the failure toast with no message after it.
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(activity, "数据解析异常，请重试");
                }
                return info;
            }

            public void handleSaveSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                      BaseResultInfo info) {
                // Only a parsed reply whose code is 200 counts as success. Any other code, or a
                // null reply, shows the server message, if there is one, after the failure text.
                if(info!=null && info.getCode() == 200){
                    if(type == 1 ){
                        // Only type 1 changes local state. A type 2 save does not update
                        // `results`, so the slot changes only when clearBlackHouse is called.
                        room.setBlackHouse(0);
                    }
                    ToastUtil.show(activity, "解救成功");
                }
                else{
                    ToastUtil.show(activity, "解救失败 "+(info != null ? info.getMessage() : ""));
                }

            }

            public void handleSaveFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      BaseResultInfo response) {

               // Transport failures show a single retry toast and do not change the room or the
               // results.
               ToastUtil.show(activity,"网络异常，请重试");

            }
        });
    }
}
