/*
 * Lets the user pick a region from a fixed list and saves it as the profile address on the server.
 * A ListView backed by AddressAdapter renders the address array, where the two header entries get
 * a tinted background and ignore taps. Tapping any other entry sends an update with field name
 * "address" and remembers the pick in myAddress. On a 200 response with a body, the shared
 * callback copies myAddress into UserManager and closes the screen; other responses are only
 * logged and the screen stays open.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class UserModifyAddressActivity extends BaseActivity {
    private ListView rv_community;
    /**
     * Holds the most recently tapped region; the callback stores this value, not anything taken
     * from the response.
     */
    private String myAddress="";
    /**
     * Header "直辖市" comes before the four municipalities and header "省份" before the provinces and
     * regions; list positions index straight into this array in both the adapter and the click
     * handler.
     */
    String[] address={"直辖市","北京","上海","天津","重庆","省份","河北省","山西省","辽宁省","吉林省","黑龙江省","江苏省","浙江省","安徽省","福建省","江西省","山东省","河南省","湖北省","湖南省","广东省","海南省","四川省","贵州省","云南省","陕西省","甘肃省","青海省","台湾省","内蒙古自治区","广西壮族自治区","西藏自治区","宁夏回族自治区","新疆维吾尔自治区","香港特别行政区","澳门特别行政区"};

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifyAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_address;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Log tag, also passed as the request tag to updataUserInfo.
     */
    String TAG="UserModifyAddressActivity";
    @Override
    public void initView() {
        rv_community = (ListView) findViewById(R.id.rv_community);
        rv_community.setDivider(null);
        rv_community.setCacheColorHint(0);
        rv_community.setAdapter(new AddressAdapter());
        rv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are skipped, so tapping them sends nothing: position 0 ("直辖市") is
                // ignored while position 1 ("北京") is sent.
                if(!TextUtils.equals(address[position],"直辖市")&&!TextUtils.equals(address[position],"省份")){
                    API_UserCenter.ins().updataUserInfo(TAG,UserManager.ins().getUid(),address[position],"address",callback);
                    // Set after the request is issued; the callback reads it to update the local
                    // user.
                    myAddress=address[position];

                }
            }
        });
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModifyAddressActivity.this.finish();
            }
        });
    }
    /**
     * Shared by every address request; only errCode 200 with a non-null result counts as success.
     */
    JsonResponseCallback callback =new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int requestCode, boolean isCacheData) {
            DLOG.e(TAG,"修改信息");
            DLOG.e(TAG,"errCode="+errCode);
            DLOG.e(TAG,"errMsg="+errMsg);
            if (errCode == 200 && result!=null){
                DLOG.e(TAG,""+result.toString());

                ToastUtils.showSystemToast("修改成功");
                UserManager.ins().setAddress(myAddress);
                finish();
            }
            // Returns true whatever the outcome.
            return true;
        }
    };
    @Override
    public void initData() {
    }
    /**
     * One row per address entry; getItem and getItemId both return the position itself, so callers
     * map positions back through address.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return address.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            // Inflates adapter_address only when no recycled row is offered, caching the TextView
            // in the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = View.inflate(UserModifyAddressActivity.this, R.layout.adapter_address, null);
                holder.cityText = (TextView) convertView.findViewById(R.id.city);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }

            holder.cityText.setText(address[position]);
            // The background is set on every bind, in both branches, because a recycled row would
            // otherwise keep a header's tint.
            if(!TextUtils.equals(address[position],"直辖市")&&!TextUtils.equals(address[position],"省份")){
                holder.cityText.setBackgroundColor(getResources().getColor(R.color.white));
            }else{
                holder.cityText.setBackgroundColor(getResources().getColor(R.color.cEDF3FE));
            }
            return convertView;
        }

        private class AddressViewHolder {
            public TextView cityText;
        }
    }

}
