/*
 * Header that shows a coin count, laid out as a card 20 density units narrower than the screen,
 * with 10-unit left, right and top margins.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;

public class CoinsDetailHeadView extends LinearLayout {

    private TextView coinsText;
    public CoinsDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinsText = (TextView) findViewById(R.id.tv_coins_num);
        // Width is the screen width minus both 10-unit side margins. For example, at density 2 on
        // a 1080 px screen this gives 1040 px, with 20 px margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ScreenUtil.getScreenWidth()-20*ScreenUtil.getDensity()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (ScreenUtil.getDensity()*10);
        params.rightMargin = (int) (ScreenUtil.getDensity()*10);
        params.topMargin=(int)(ScreenUtil.getDensity()*10);
        this.setLayoutParams(params);
    }

    /**
     * Does nothing if called before inflation, or with a null or empty string, so the last shown
     * value stays.
     */
    public void setCoins(String coins){
        if(coinsText!=null){
            if(!TextUtils.isEmpty(coins)){
                coinsText.setText(coins);
            }
        }
    }
}
