/*
 * Shows one received-gift row by inflating the shared gift row layout once at construction and
 * filling its three text views in bindData. The description joins a label, the user name, the
 * count and the gift name, and colours part of that text with a span. The send time is stored in
 * seconds and converted to milliseconds for Date before formatting. The coin value goes to the
 * number view. initViews runs from the constructor before bindData can be called, because bindData
 * writes through the view fields that initViews looks up.
 */
package com.aldano.game.ui.view.bill;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * 礼物收入
 *
 */
public class GiftReceiveItemView extends RelativeLayout {


    private TextView starNumView;
    private TextView describtionView;
    private TextView timeView;

    public GiftReceiveItemView(Context context) {
        this(context, null);
    }

    public GiftReceiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's contents directly under this
        // RelativeLayout. The layout is the same one GiftSendItemView uses, so both rows share the
        // star_num, describtion and time ids.
        inflater.inflate(R.layout.view_giftsenditem, this);

        starNumView = (TextView) findViewById(R.id.star_num);
        describtionView = (TextView) findViewById(R.id.describtion);
        timeView = (TextView) findViewById(R.id.time);

    }

    public void bindData(GiftListResult.Item.GiftItem item) {


        String tag = getResources().getString(R.string.txt_receiver) + " ";
        StringBuilder sb = new StringBuilder(tag);
        sb.append(item.getUserName());
        sb.append(" " + item.getNum()).append(getResources().getString(R.string.txt_ge));
        sb.append(item.getGiftName());

        //变色
        SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
        ForegroundColorSpan blueColor = new ForegroundColorSpan(getResources().getColor(R.color.def_title_color));
        // The span runs from character 2 up to, but not including, 3 plus the name length. For a
        // user name "Anna" it colours characters 2 to 6.
        style.setSpan(blueColor, 2, 3 + item.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describtionView.setText(style);

        String chargeTimeText = "";
        try {
            // The 1000L literal makes the product a long, so a seconds value such as 1,700,000,000
            // does not overflow int arithmetic. If the formatter throws ParseException, the time
            // view shows the empty string set above.
            chargeTimeText = TimeUtil.toStrDateFromUtilDateByFormat(new Date(item.getSendTime() * 1000L), "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeView.setText(chargeTimeText);
        starNumView.setText(String.valueOf(item.getCoin()));


    }


}
