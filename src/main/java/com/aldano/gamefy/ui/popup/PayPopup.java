/*
 * Shows a bottom payment chooser with a Recharge order's amount and price. The user toggles
 * between two payment rows, then the chosen type and the order go to a PayListener. selectedType
 * is the shared state: the two row listeners flip it and swap the check icons, and the send button
 * reads it. The close icon and the send button both dismiss, and dismiss restores the window alpha
 * that showDimmed lowers to 0.5. The context must be an Activity for the alpha changes.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Recharge;

public class PayPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private ConstraintLayout weixinLayout;
    private ConstraintLayout zhifubaoLayout;
    private ImageView wechatIcon;
    private ImageView zhifubaoIcon;
    private View contentView;
    /**
     * 0 means the cl_zhifubao row is chosen and 1 means cl_weixin; it starts at 0, so that row is
     * checked when the popup opens.
     */
    private int selectedType = 0;
    private TextView titleView;
    private ImageView closeIcon;
    private TextView priceView;
    private TextView sendButton;
    private PayListener payListener;

    public View getContentView() {
        return contentView;
    }

    /**
     * info is read at once for the labels and kept by the send listener, so it must be non-null;
     * type only changes the unit word in the title.
     */
    public PayPopup(Context context, final int type, final Recharge info) {
        super(context);
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_pay_switch, null);
        weixinLayout = contentView.findViewById(R.id.cl_weixin);
        zhifubaoLayout = contentView.findViewById(R.id.cl_zhifubao);
        wechatIcon = contentView.findViewById(R.id.iv_wechat);
        zhifubaoIcon = contentView.findViewById(R.id.iv_zhifubao);
        titleView = contentView.findViewById(R.id.tv_pay_title);
        closeIcon = contentView.findViewById(R.id.iv_close);
        priceView = contentView.findViewById(R.id.txt_jiage);
        sendButton = contentView.findViewById(R.id.btn_send);

        // Both branches take the count from getDiamond() and the price from getMoney(); only the
        // unit word in the title differs.
        if (type == 0) {
            titleView.setText("订单信息：" + info.getDiamond() + "钻石");
            priceView.setText("价格：￥" + info.getMoney() );
        } else {
            titleView.setText("订单信息：" + info.getDiamond() + "金币");
            priceView.setText("价格：￥" + info.getMoney());
        }

        // With the initial value 0, this shows wechatIcon unchecked and zhifubaoIcon checked.
        wechatIcon.setImageResource(selectedType == 1 ? R.drawable.icon_pay_select_ok : R.drawable.icon_pay_select_un);
        zhifubaoIcon.setImageResource(selectedType == 0 ? R.drawable.icon_pay_select_ok : R.drawable.icon_pay_select_un);


        weixinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already chosen returns early and changes nothing.
                if (selectedType == 1) {
                    return;
                } else {
                    selectedType = 1;
                    wechatIcon.setImageResource(R.drawable.icon_pay_select_ok);
                    zhifubaoIcon.setImageResource(R.drawable.icon_pay_select_un);
                }
            }
        });

        zhifubaoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType == 0) {
                    return;
                } else {
                    selectedType = 0;
                    wechatIcon.setImageResource(R.drawable.icon_pay_select_un);
                    zhifubaoIcon.setImageResource(R.drawable.icon_pay_select_ok);
                }
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payType sent equals selectedType, which can only be 0 or 1 because only the
                // two row listeners assign it.
                if (selectedType == 0) {
                    if (payListener != null){
                        payListener.onPayConfirmed(0, info);
                    }
                } else if (selectedType == 1) {
                    if (payListener != null){
                        payListener.onPayConfirmed(1, info);
                    }
                }
                // The popup closes after send whether or not a listener was set.
                PayPopup.this.dismiss();
            }
        });

        contentView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPopup.this.dismiss();
            }
        });

        // The content view is inflated and its children looked up before it is attached, so all
        // listeners are ready when the window first shows.
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void dismiss() {
        // Restoring alpha here also covers outside touches and the close icon, so the host screen
        // is not left dimmed.
        super.dismiss();
        this.setWindowAlpha(1.0f);
    }


    /**
     * This is the only show method, so every visible PayPopup dims the host window to 0.5.
     */
    public void showDimmed(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            this.setWindowAlpha(0.5f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // The cast throws ClassCastException if the context is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setPayListener(PayListener listener){
        this.payListener = listener;
    }


    public interface PayListener{
        void onPayConfirmed(int payType, Recharge recharge);
    }
}
