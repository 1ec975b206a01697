/*
 * Shows one sent-gift row using the same layout and the same three fields as the received row. The
 * description depends on the user name: when the name is empty it starts with the txt_send2 text
 * alone and gets no colour span. Otherwise it starts with txt_sendto followed by the name, and a
 * span colours the name's range. Count and gift name follow with no separating spaces. The time is
 * converted from seconds to milliseconds and formatted, and the coin value is written as plain
 * text.
 */
package com.aldano.game.ui.view.bill;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.GiftListResult;
import com.aldano.library.util.TimeUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * 揽币消费
 *
 */
public class GiftSendItemView extends RelativeLayout {


    private TextView starNumView;
    private TextView describtionView;
    private TextView timeView;

    public GiftSendItemView(Context context) {
        this(context, null);
    }

    public GiftSendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_giftsenditem, this);

        describtionView = (TextView) findViewById(R.id.describtion);
        starNumView = (TextView) findViewById(R.id.star_num);
        timeView = (TextView) findViewById(R.id.time);
    }

    public void bindData(GiftListResult.Item.GiftItem item) {

        StringBuilder sb = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike, so a null name takes this branch and never
        // reaches append or length().
        if (TextUtils.isEmpty(item.getUserName())) {
            sb.append(getResources().getString(R.string.txt_send2));
        } else {
            sb.append(getResources().getString(R.string.txt_sendto));
            sb.append(item.getUserName());
        }
        sb.append(item.getNum()).append(getResources().getString(R.string.txt_ge));
        sb.append(item.getGiftName());
        //变色
        SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
        ForegroundColorSpan blueColor = new ForegroundColorSpan(getResources().getColor(R.color.def_title_color));
        // The same check is repeated so the span is only set when a name was appended. For the
        // name "Bob" the span covers characters 2 to 5.
        if (!TextUtils.isEmpty(item.getUserName())) {
            style.setSpan(blueColor, 2, 2 + item.getUserName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        describtionView.setText(style);


        String chargeTimeText = "";
        try {
            // Seconds times 1000L gives milliseconds for Date, in long arithmetic. On
            // ParseException the time view is left with an empty string.
            chargeTimeText = TimeUtil.toStrDateFromUtilDateByFormat(new Date(item.getSendTime() * 1000L), "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeView.setText(chargeTimeText);
        starNumView.setText(String.valueOf(item.getCoin()));


    }


}
