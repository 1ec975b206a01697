/*
 * Shows one recharge record in a row inflated once at construction. bindData writes a single
 * summary line made of a pay label, a ¥ amount, a get label, the coin count and a star label. It
 * formats the purchase time from seconds. It then maps the numeric status to a result text and
 * colour. Views are looked up in initViews, which runs from the constructor before bindData can be
 * called.
 */
package com.aldano.game.ui.view.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.RechargeListResult;
import com.aldano.library.util.TimeUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * 揽币充值
 *
 */
public class RechargeItemView extends RelativeLayout {


    private TextView lebiView;
    private TextView timeView;
    private TextView resultView;

    public RechargeItemView(Context context) {
        this(context, null);
    }

    public RechargeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_rechargeitem, this);

        lebiView = (TextView) findViewById(R.id.lebi);
        timeView = (TextView) findViewById(R.id.time);
        resultView = (TextView) findViewById(R.id.result);
    }

    public void bindData(RechargeListResult.Item.RechargeItem item) {
        String tag1 = getResources().getString(R.string.txt_pay) + " ";
        int cost = item.getAmount();
        String tag2 = " " + getResources().getString(R.string.txt_get) + " ";
        int liucoin = item.getCoins();
        String tag3 = getResources().getString(R.string.txt_star);
        // For an amount of 30 and 300 coins the line reads as pay label, " ¥30 ", get label, "
        // 300", then the star label.
        lebiView.setText(tag1 + "¥" + cost + tag2 + liucoin + tag3);

        String chargeTimeText = "";
        try {
            // getBuyTime is in seconds; multiplying by 1000L converts it to milliseconds as a
            // long. If ParseException is thrown, the time view stays empty.
            chargeTimeText = TimeUtil.toStrDateFromUtilDateByFormat(new Date(item.getBuyTime() * 1000L), "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeView.setText(chargeTimeText);

        // Status 1 uses the def_security_tx colour, 0 and -1 share def_title_color, and any other
        // value, such as 2 or -5, falls through to the error text with its own colour.
        if (item.getStatus() == 1) {//1-充值成功
            resultView.setText(getResources().getString(R.string.txt_success));
            resultView.setTextColor(getResources().getColor(R.color.def_security_tx));
        } else if (item.getStatus() == 0) {//0-充值中；
            resultView.setText(getResources().getString(R.string.txt_recharging));
            resultView.setTextColor(getResources().getColor(R.color.def_title_color));
        } else if (item.getStatus() == -1) {//-1-充值取消
            resultView.setText(getResources().getString(R.string.txt_cancel_pay));
            resultView.setTextColor(getResources().getColor(R.color.def_title_color));
        } else {//其他状态-错误
            resultView.setText(getResources().getString(R.string.txt_error));
            resultView.setTextColor(getResources().getColor(R.color.txt_eb6100));
        }

    }


}
