/*
 * Collects the first step of a form and passes it in a Bundle to UserCenterOauth2Activity. The
 * form has four text fields plus a bank and a live type picked from dropdown popups. initView
 * disables both picker rows and requests myLive. callback parses the reply into info and only then
 * enables the rows, so the popup code reads info after it has been set. A row click hides the
 * keyboard and posts a delayed message to handler, which toggles the matching PopupWindow; picking
 * an item puts its name in a TextView and its id in bank_id or tab_id.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.BankLiveInfo;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;

import org.json.JSONObject;

public class UserCenterOauth1Activity extends BaseActivity {

    String TAG = UserCenterOauth1Activity.class.getSimpleName();

    public static void startActivity(Context context){
        Intent intent = new Intent(context, UserCenterOauth1Activity.class);
        context.startActivity(intent);
    }

    private TextView oauth_next;
    private TextView select_tab;
    private TextView select_bank;
    private RelativeLayout oauth_class_rel;
    private RelativeLayout oauth_bank_rel;
    private EditText oauth_name;
    private EditText oauth_code;
    private EditText oauth_bank;
    private EditText oauth_style;
    private ListView listView;

    private PopupWindow bankPop;
    private PopupWindow classPop;

    /**
     * Null until myLive returns code 200 with a body. The picker rows stay disabled until then,
     * which keeps handler and the adapters from reading it earlier.
     */
    private BankLiveInfo  info;
    /**
     * Both ids stay as empty strings until an item is picked, and are put into the Bundle as they
     * are.
     */
    private String  bank_id="";
    private String  tab_id="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter_oauth1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oauth_next:
                // Each of the four text fields must be non-blank after trimming, and both pickers
                // must no longer show the placeholder 请选择. The ids are not checked directly, but
                // the same item click that changes a placeholder also sets its id.
                if(TextUtils.isEmpty(oauth_name.getText().toString().trim())||TextUtils.isEmpty(oauth_code.getText().toString().trim())||TextUtils.isEmpty(oauth_bank.getText().toString().trim())||TextUtils.isEmpty(oauth_style.getText().toString().trim())||TextUtils.equals("请选择",select_bank.getText().toString().trim())||TextUtils.equals("请选择",select_tab.getText().toString().trim())){
                    ToastUtils.showSystemToast("请完善个人信息");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("oauth_name",oauth_name.getText().toString().trim());
                    bundle.putString("oauth_code",oauth_code.getText().toString().trim());
                    bundle.putString("oauth_bank",oauth_bank.getText().toString().trim());
                    bundle.putString("oauth_style",oauth_style.getText().toString().trim());
                    bundle.putString("oauth_bank_id",bank_id);
                    bundle.putString("oauth_tab_id",tab_id);
                    UserCenterOauth2Activity.startActivity(this,bundle);
                }
                break;
            case R.id.oauth_bank_rel:
                SoftInputUtils.hideSoftInput(v);
                // Message 1001 opens the bank popup. It is posted 500 ms after the keyboard-hide
                // request instead of right away.
                handler.sendEmptyMessageDelayed(1001,500);
                break;
            case R.id.oauth_class_rel:
                SoftInputUtils.hideSoftInput(v);
                // Message 1002 opens the live-type popup, with the same 500 ms delay.
                handler.sendEmptyMessageDelayed(1002,500);
                break;
        }
    }

    @Override
    public void initView() {
        oauth_next = (TextView) findViewById(R.id.oauth_next);
        oauth_next.setOnClickListener(this);
        select_tab = (TextView) findViewById(R.id.select_tab);
        select_bank = (TextView) findViewById(R.id.select_bank);
        select_tab.setOnClickListener(this);
        select_bank.setOnClickListener(this);
        oauth_class_rel = (RelativeLayout) findViewById(R.id.oauth_class_rel);
        oauth_bank_rel = (RelativeLayout) findViewById(R.id.oauth_bank_rel);
        oauth_class_rel.setOnClickListener(this);
        oauth_bank_rel.setOnClickListener(this);
        // Both rows stay disabled until callback has filled info, so neither delayed message can
        // be posted before then.
        oauth_class_rel.setEnabled(false);
        oauth_bank_rel.setEnabled(false);
        oauth_name = (EditText) findViewById(R.id.oauth_name);
        oauth_code = (EditText) findViewById(R.id.oauth_code);
        oauth_style = (EditText) findViewById(R.id.oauth_style);
        oauth_bank = (EditText) findViewById(R.id.oauth_bank);
        API_UserCenter.ins().myLive(TAG,callback);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any myLive request still tagged with TAG, so callback doesn't run against a
        // destroyed activity.
        HttpUtils.ins().cancelTag(TAG);
        // Drops pending 1001/1002 messages so no popup is shown after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // With no MSCount or an empty bank list the message is ignored, and no popup
                    // is shown.
                    if(info.getMSCount()==null||info.getMSCount().getBankInfo()==null||info.getMSCount().getBankInfo().size()==0){}else{
                        // Acts as a toggle: a showing popup is dismissed; otherwise
                        // bankPopupWindow runs again to show it.
                        if(bankPop==null){
                            bankPopupWindow();
                        }else{
                            if(bankPop.isShowing()){
                                bankPop.dismiss();
                            }else{
                                bankPopupWindow();
                            }
                        }
                    }
                    break;
                case 1002:
                    // Same rule for live types: a null or empty list means nothing is shown.
                    if(info.getMSCount()==null||info.getMSCount().getLiveInfo()==null||info.getMSCount().getLiveInfo().size()==0){}else{
                        if(classPop==null){
                            classPopupWindow();
                        }else{
                            if(classPop.isShowing()){
                                classPop.dismiss();
                            }else{
                                classPopupWindow();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles the myLive reply and returns true for every code. On failure or an empty body, info
     * stays null and both rows stay disabled.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int extra, boolean b) {
            DLOG.e(TAG, "获取银行卡信息");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            if (errCode == 200 && jsonObject != null) {
                DLOG.e(TAG, jsonObject.toString());
                info = new Gson().fromJson(jsonObject.toString(), BankLiveInfo.class);
                oauth_class_rel.setEnabled(true);
                oauth_bank_rel.setEnabled(true);
            }
            return true;
        }
    };
    /**
     * Shows the live-type dropdown under oauth_class_rel. The PopupWindow is created on the first
     * call with the view inflated then, and reused on later calls.
     */
    private void classPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_bank_main, null);
        if (classPop == null) {
            // Full width, and 150 dp tall converted to pixels for this screen.
            classPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtil.dipToPixel(150, this));
        }
        classPop.setFocusable(true);
        classPop.setOutsideTouchable(true);
        // A fully transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        classPop.setBackgroundDrawable(dw);
        classPop.showAsDropDown(oauth_class_rel);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setAdapter(new LiveTypeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes getLiveInfo directly, because LiveTypeAdapter maps row n to
                // list entry n.
                select_tab.setText(info.getMSCount().getLiveInfo().get(position).getLive_type());
                // The id is turned into a String by concatenation. For example 3 becomes "3".
                tab_id = info.getMSCount().getLiveInfo().get(position).getId()+"";
                classPop.dismiss();
            }
        });
    }

    /**
     * Bank version of classPopupWindow: same popup setup, anchored under oauth_bank_rel, with
     * BankAdapter and the bank fields.
     */
    private void bankPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_bank_main, null);
        if (bankPop == null) {
            bankPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtil.dipToPixel(150, this));
        }
        bankPop.setFocusable(true);
        bankPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        bankPop.setBackgroundDrawable(dw);
        bankPop.showAsDropDown(oauth_bank_rel);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setAdapter(new BankAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select_bank.setText(info.getMSCount().getBankInfo().get(position).getBank_name());
                // Stores the chosen bank's id as a String, the form that onClick puts into the
                // Bundle.
                bank_id = info.getMSCount().getBankInfo().get(position).getId()+"";
                bankPop.dismiss();
            }
        });
    }

    /**
     * Reads info on every call instead of copying the list, so it must only be used after callback
     * has set info. getItem and getItemId just return the position.
     */
    private class LiveTypeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return info.getMSCount().getLiveInfo().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LiveTypeViewHolder  holder;
            // Recycles rows: a new row is inflated only when no old view is passed in, and its
            // TextView is kept in the tag so findViewById runs once per row.
            if(view == null){
                holder = new LiveTypeViewHolder();
                view = View.inflate(UserCenterOauth1Activity.this, R.layout.adapter_popup_item,null);
                holder.textView = (TextView) view.findViewById(R.id.adapter_text);
                view.setTag(holder);
            }else{
                holder = (LiveTypeViewHolder) view.getTag();
            }
            holder.textView.setText(info.getMSCount().getLiveInfo().get(position).getLive_type());
            return view;
        }

        class LiveTypeViewHolder {
            TextView textView;
        }
    }

    /**
     * Same as LiveTypeAdapter, but backed by getBankInfo and showing bank names.
     */
    private class BankAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return info.getMSCount().getBankInfo().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BankViewHolder  holder;
            // Same recycling as LiveTypeAdapter: a row is inflated only once and later reused
            // through its tag.
            if(view == null){
                holder = new BankViewHolder();
                view = View.inflate(UserCenterOauth1Activity.this, R.layout.adapter_popup_item,null);
                holder.textView = (TextView) view.findViewById(R.id.adapter_text);
                view.setTag(holder);
            }else{
                holder = (BankViewHolder) view.getTag();
            }
            // Each row shows the bank name at the same index that the item click later reads.
            holder.textView.setText(info.getMSCount().getBankInfo().get(position).getBank_name());
            return view;
        }

        class BankViewHolder {
            TextView textView;
        }
    }

}
