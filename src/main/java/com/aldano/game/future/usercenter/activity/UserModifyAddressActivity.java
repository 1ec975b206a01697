/*
 * Loads the province and city list from the server and shows it in an ExpandableListView, one
 * group per province with its cities as children. initView styles the list and starts the request.
 * cityCallBack rebuilds the two index-matched lists and installs a fresh CityExpandableAdapter
 * over them. A failed load shows a toast and leaves the list as it was.
 */
package com.aldano.game.future.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.usercenter.adapter.CityExpandableAdapter;
import com.aldano.game.server.api.API_Common;
import com.aldano.game.server.entry.CityBean;
import com.aldano.game.server.entry.CitysInfo;
import com.aldano.game.utils.ToastUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.StringResponseCallback;

import java.util.ArrayList;

/**
 * Description:修改地址
 */
public class UserModifyAddressActivity extends BaseActivity {

    private String TAG = "UserModifyAddressActivity";
    private ExpandableListView rv_community;
    private String myAddress = "";
    /**
     * groupString.get(i) is the province name whose cities are childString.get(i); both lists must
     * always be filled together to stay aligned.
     */
    public ArrayList<String> groupString = new ArrayList<>();
    public ArrayList<ArrayList<CityBean>> childString = new ArrayList<>();
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifyAddressActivity.class);
        context.startActivity(intent);
    }

    private void getCitys(){
        API_Common.ins().getCitys(TAG,cityCallBack);
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_address;
    }

    @Override
    public void initView() {
        rv_community = (ExpandableListView) findViewById(R.id.rv_community);
        // Divider, cache colour hint and group indicator are all cleared so the adapter's own row
        // views supply the styling.
        rv_community.setDivider(null);
        rv_community.setCacheColorHint(0);
        rv_community.setGroupIndicator(null);
        getCitys();
        findViewById(2131296585).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        ScreenUtil.initScreen(this);
    }

    @Override
    public void initData() {

    }

    StringResponseCallback cityCallBack = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String s, int errCode, String errMsg, int id, boolean isCache) {
            hideLoadingDialog();

            // Both lists are cleared before refilling so a repeated response replaces, rather than
            // duplicates, the provinces.
            if (errCode == 200) {
                groupString.clear();
                childString.clear();
                Gson gson = new Gson();
                CitysInfo bean = gson.fromJson(s,CitysInfo.class);
                ArrayList<CitysInfo> infoList=bean.getProvList();
                for (int i = 0;i<infoList.size();i++){
                    groupString.add(infoList.get(i).getProvName());
                    childString.add(infoList.get(i).getCitys());
                }
                // A new adapter is set on every successful load instead of notifying the old one.
                rv_community.setAdapter(new CityExpandableAdapter(groupString,childString,UserModifyAddressActivity.this));
            } else {
                ToastUtil.showCenterToast("城市加载失败...");
            }
            return false;
        }
    };
}
