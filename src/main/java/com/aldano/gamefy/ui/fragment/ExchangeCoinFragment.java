/*
 * Lets the user type a numeric amount and submits it through API_User.payZuanshi for the current
 * user, then shows a centred toast with the outcome. A TextWatcher keeps the button's label,
 * enabled state and background in step with the typed value. On a 200 reply it clears the field,
 * hides the keyboard, stores the returned gold and enable_coins values in UserManager and sends
 * event 36888 through EventManager. Any other reply code shows the server's message as a toast.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;

import org.json.JSONObject;

public class ExchangeCoinFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to API_User as the request tag.
     */
    String tag = "PayJinbiFragment";
    /**
     * Cached across view recreations, so setup inside the null check runs only once per fragment
     * instance.
     */
    private View rootView;
    private EditText amountEdit;

    private TextView exchangeButton;
    public static ExchangeCoinFragment newInstance() {
        return new ExchangeCoinFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // by the inflater.
            rootView = inflater.inflate(R.layout.fragment_payjinbi, null);
            amountEdit = (EditText) rootView.findViewById(R.id.edit);
            exchangeButton = (TextView) rootView.findViewById(R.id.duihuan);
            exchangeButton.setOnClickListener(this);
            // Starts disabled because the field starts empty; only the watcher below enables it.
            exchangeButton.setEnabled(false);
            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty or whitespace-only text and a value of zero get the same disabled,
                    // half-transparent look. The 7f prefix is the alpha byte of the ARGB colour,
                    // so it is the enabled colour at about half opacity.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        exchangeButton.setText("兑入金币");
                        exchangeButton.setEnabled(false);
                        exchangeButton.setBackground(createRoundBackground(Color.parseColor("#7f44AAFE")));
                    } else if (Long.parseLong(s.toString().trim()) != 0) {
                        exchangeButton.setEnabled(true);
                        // The label appends a literal "0" to the parsed number, so typing 5 shows
                        // 50, and typing 007 parses to 7 and shows 70; the amount sent to the
                        // server is still the unmultiplied value.
                        exchangeButton.setText("兑入" + Long.parseLong(s.toString().trim()) + "0金币");
                        exchangeButton.setBackground(createRoundBackground(Color.parseColor("#44AAFE")));
                    } else {
                        exchangeButton.setText("兑入金币");
                        exchangeButton.setEnabled(false);
                        exchangeButton.setBackground(createRoundBackground(Color.parseColor("#7f44AAFE")));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duihuan: //兑换逻辑
                exchange();
                break;
        }
    }

    /**
     * Builds a new solid-colour drawable with 5dp corners each time it is called, sized through
     * PhoneUtil using the current activity.
     */
    public GradientDrawable createRoundBackground(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
        gradientDrawable.setColor(color);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(PhoneUtil.dip2px(getActivity(), 5));//设置四个角
        return gradientDrawable;
    }
    private void exchange() {
        // Repeats the zero check from the watcher before sending, since a click reaches this
        // method independently of the label update.
        if (Long.parseLong(amountEdit.getText().toString().trim()) == 0) {
            ToastUtils.showCenterToast("请输入正确的金币数量");
            return;
        }
        // The amount is re-parsed and turned back into a decimal string, so leading zeros and
        // surrounding spaces are dropped before sending, e.g. " 012 " is sent as "12".
        API_User.ins().payZuanshi(tag, UserManager.ins().getUid(),
                Long.parseLong(amountEdit.getText().toString().trim()) + "", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int code, boolean isCache) {
                        switch (errCode) {
                            case 200: //兑换成功
                                DLOG.e(response.toString());
                                ToastUtils.showCenterToast("兑换成功");
                                // Clearing the field fires the watcher, which disables the button
                                // again until a new amount is typed.
                                amountEdit.setText("");
                                hideKeyboard();
                                // optLong returns 0 when a key is absent, so a 200 reply without
                                // these fields writes 0 into UserManager.
                                long gold = response.optLong("gold");
                                long enableCoins = response.optLong("enable_coins");
                                UserManager.ins().setGold(gold);
                                UserManager.ins().setEnalbe_coins(enableCoins);
                                EventManager.ins().sendEvent(36888, 0, 0, null);
                                break;
                            default:
                                ToastUtils.showCenterToast(errMsg);
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * [隐藏键盘]
     */
    public void hideKeyboard() {
        // Guards calls made before onCreateView has created the field.
        if (amountEdit != null) {
            SoftInputUtils.hideSoftInput(amountEdit);
        }
    }


}
