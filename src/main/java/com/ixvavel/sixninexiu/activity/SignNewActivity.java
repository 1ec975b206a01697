/*
 * Shows the sign-in calendar from the serialized "SignInfo" extra in a seven-column grid, and
 * closes at once when the extra is missing. SignCalendarAdapter calls back into showShareDia,
 * which builds a share entry and hands it to CommonUtil2.share with the normal share request code.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.ixvavel.sdk.NSShareEntry;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.adapter.SignCalendarAdapter;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

/**
 * 签到日历：extra "SignInfo" 为签到数据
 */
public class SignNewActivity extends BaseActivity implements SignCalendarAdapter.ShareListener {

    private GridView calendar;

    @Override
    protected void setContentView() {
        calendar = new GridView(this);
        // Seven columns lay the days out in weeks.
        calendar.setNumColumns(7);
        setContentView(calendar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("签到");
        SignDataNew signData = (SignDataNew) getIntent().getSerializableExtra("SignInfo");
        // Returning after finish keeps the adapter from being built with null data.
        if (signData == null) {
            finish();
            return;
        }
        calendar.setAdapter(new SignCalendarAdapter(this, signData, this));
    }

    @Override
    public void showShareDia() {
        NSShareEntry entry = new NSShareEntry();
        entry.shareTitle = "签到领奖励";
        entry.shareContent = "我在直播间签到领取了奖励";
        entry.shareType = NSShareEntry.TYPE_LOGO_NULL;
        CommonUtil2.share(this, NsLive.NORMAL_SHARE_REQCODE, entry);
    }
}
