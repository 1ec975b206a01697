/*
 * Shows the detail of one exchange record for a physical good. start() packs a record id and an
 * integer type into the intent, initData reads them back and asks API_Shop for the record, and
 * recordDetailCallback parses the JSON reply with Gson into detailResult and fills the views.
 * EmptyLayout wraps the container and switches between loading, empty, error and content states,
 * and its empty button sends the same request again. detailResult is shared with onClick, so the
 * copy button does nothing until a reply with data has arrived.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.ExchangeRecordDetailResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.util.BrowserUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class RealGoodExchangeRecordDetailActivity extends BaseActivity {
    private final static String TAG = "RealGoodExchangeRecordDetailActivity";

    private ImageButton backButton;

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";

    /**
     * The type later picks the price label: 1 uses the plain price format and 2 the score format.
     */
    public static void start(Context context, String id,int type) {
        Intent intent = new Intent(context, RealGoodExchangeRecordDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_good_exchange_record_detail;
    }

    private RoundedImageView coverImage;
    private TextView nameText;
    private TextView priceText;
    private TextView orderNumberText;
    private TextView stateText;
    private TextView courierNumberText;
    private TextView realNameText;
    private TextView phoneText;
    private TextView addressText;
    private Button copyButton;
    private Button queryButton;
    /**
     * Stays null when the intent has no id extra, and then no request is sent.
     */
    private String exchangeId;
    /**
     * Defaults to 0 when the extra is absent, which matches neither price label.
     */
    private int exchangeType;
    private EmptyLayout emptyLayout;
    private LinearLayout container;

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        container = (LinearLayout) findViewById(R.id.llContainer);

        coverImage = (RoundedImageView) findViewById(R.id.riv_exchange_cover);
        nameText = (TextView) findViewById(R.id.tv_exchange_name);
        priceText = (TextView) findViewById(R.id.tv_exchange_prise);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        stateText = (TextView) findViewById(R.id.tv_state);
        courierNumberText = (TextView) findViewById(R.id.tv_courier_number);
        realNameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        copyButton = (Button) findViewById(R.id.btn_copy);
        queryButton = (Button) findViewById(R.id.btn_query);

        queryButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Loading is shown at once because initData may start the request right after. The
        // empty-button retry shows loading again and refetches with the current exchangeId.
        emptyLayout = new EmptyLayout(this, container);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_Shop.ins().getRecordDetail(TAG, UserManager.ins().getUid(), exchangeId, recordDetailCallback);
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra(EXTRA_ID)) {
            exchangeId = getIntent().getStringExtra(EXTRA_ID);
        }
        if (getIntent().hasExtra(EXTRA_TYPE)) {
            exchangeType = getIntent().getIntExtra(EXTRA_TYPE,0);
        }
        // Without an id no request goes out, so the screen stays in its loading state.
        if (!TextUtils.isEmpty(exchangeId)) {
            API_Shop.ins().getRecordDetail(TAG, UserManager.ins().getUid(), exchangeId, recordDetailCallback);
        }

    }

    StringResponseCallback recordDetailCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String content, int statusCode, String msg, int tag, boolean isFromCache) {
            if (statusCode == 200 && null != content) {
                detailResult = new Gson().fromJson(content, ExchangeRecordDetailResult.class);
                // A parsed reply whose data is null shows the empty view instead of the fields.
                if (detailResult.getData() == null) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                    // Each text field is set only when its value is non-empty, so an empty value
                    // leaves the view's existing text in place.
                    if (!TextUtils.isEmpty(detailResult.getData().getPicture())) {
                        ImageLoader.ins().loadImage(detailResult.getData().getPicture(), R.drawable.ic_def_cover, coverImage);
                    }
                    if (!TextUtils.isEmpty(detailResult.getData().getPname())) {
                        nameText.setText(detailResult.getData().getPname());
                    }
                    // getPay is turned into a string and put into the chosen format. With type 0
                    // or any other value the price text is left unchanged.
                    if (exchangeType==1){
                        priceText.setText(getResources().getString(R.string.exchange_prise, String.valueOf(detailResult.getData().getPay()) ));
                    }else if (exchangeType==2){
                        priceText.setText(getResources().getString(R.string.exchange_prise_score, String.valueOf(detailResult.getData().getPay()) ));
                    }

                    if (!TextUtils.isEmpty(detailResult.getData().getUuid())) {
                        orderNumberText.setText(detailResult.getData().getUuid());
                    }
                    if (!TextUtils.isEmpty(detailResult.getData().getExpress_number())) {
                        courierNumberText.setText(detailResult.getData().getExpress_number());
                    }
                    if (!TextUtils.isEmpty(detailResult.getData().getRealName())) {
                        realNameText.setText(detailResult.getData().getRealName());
                    }
                    if (!TextUtils.isEmpty(detailResult.getData().getTelphone())) {
                        phoneText.setText(detailResult.getData().getTelphone());
                    }
                    if (!TextUtils.isEmpty(detailResult.getData().getAddress())) {
                        addressText.setText(detailResult.getData().getAddress());
                    }
                    // Status 1 maps to sending and 2 to sent. Status 3 and every other value both
                    // show the exception label, and each label is wrapped in the statePrompt
                    // format.
                    if (detailResult.getData().getOrder_status() == 1) {
                        stateText.setText(getResources().getString(R.string.statePrompt,getResources().getString(R.string.stateSending)));
                    } else if (detailResult.getData().getOrder_status() == 2) {
                        stateText.setText(getResources().getString(R.string.statePrompt,getResources().getString(R.string.stateHasSent)));
                    } else if (detailResult.getData().getOrder_status() == 3) {
                        stateText.setText(getResources().getString(R.string.statePrompt,getResources().getString(R.string.stateException)));
                    } else {
                        stateText.setText(getResources().getString(R.string.statePrompt,getResources().getString(R.string.stateException)));
                    }
                }
            } else if (isFromCache == false) {
                emptyLayout.showEmptyOrError(statusCode);
                ToastUtil.showToast(msg);
            }
            return false;
        }
    };

    /**
     * Set by the callback and read by the copy button; it is null until the first successful
     * parse.
     */
    ExchangeRecordDetailResult detailResult;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.btn_query:
                // Opens a fixed web page; the courier number is not passed along, so the user has
                // to copy it separately.
                BrowserUtil.openUrl(this, "https://m.kuaidi100.com/", false);
                break;
            case R.id.btn_copy:
                // Copies the trimmed courier number only when one has been loaded. Otherwise the
                // tap does nothing and no toast appears.
                if (detailResult != null && detailResult.getData() != null && !TextUtils.isEmpty(detailResult.getData().getExpress_number())) {
                    String str = detailResult.getData().getExpress_number();
                    // Below API level 11 the older text clipboard is used. From 11 up the number
                    // is stored as a plain-text ClipData with an empty label.
                    if (Build.VERSION.SDK_INT < 11) {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(str.trim());
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("", str.trim());
                        clipboard.setPrimaryClip(clip);
                    }
                    ToastUtil.showToast(getResources().getString(R.string.copy_success));
                }
                break;
        }
    }

}
