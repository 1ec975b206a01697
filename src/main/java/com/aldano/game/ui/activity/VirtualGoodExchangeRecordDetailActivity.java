/*
 * Shows the details of one exchange record, fetched by its id. start() puts the id and a type into
 * the intent, initData reads them and requests the record through API_Shop, and responseCallback
 * parses the JSON into detailResult and fills the views. EmptyLayout switches the container
 * between loading, empty, error and content, and its retry button sends the same request again.
 * The copy button reads the card secret from detailResult, so it has an effect only after a
 * successful response has been parsed, and the callback depends on the views and emptyLayout bound
 * in initView.
 */
package com.aldano.game.ui.activity;

import android.content.ClipData;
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
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class VirtualGoodExchangeRecordDetailActivity extends BaseActivity {
    private static final String TAG = "VirtualGoodExchangeRecordDetailActivity";
    /**
     * Intent extra keys written by start and read back in initData, so the two must stay in step.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";

    private ImageButton backButton;
    private LinearLayout container;
    private EmptyLayout emptyLayout;
    private RoundedImageView coverView;
    private TextView exchangeNameText;
    private TextView priceText;
    private TextView orderNumberText;
    private TextView stateText;
    private TextView courierNumberText;
    private Button copyButton;

    private String recordId;
    /**
     * Chooses the price format: 1 uses exchange_prise, 2 uses exchange_prise_score, and any other
     * value leaves the price text untouched. It stays 0 when the extra is absent.
     */
    private int type;

    /**
     * Last parsed response. It is null until the first response with status 200 and is read later
     * by the copy button.
     */
    ExchangeRecordDetailResult detailResult;

    public static void start(Context context, String id, int type) {
        Intent intent = new Intent(context, VirtualGoodExchangeRecordDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_virtual_good_exchange_record_detail;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        container = (LinearLayout) findViewById(R.id.llContainer);
        coverView = (RoundedImageView) findViewById(R.id.riv_exchange_cover);
        exchangeNameText = (TextView) findViewById(R.id.tv_exchange_name);
        priceText = (TextView) findViewById(R.id.tv_exchange_prise);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        stateText = (TextView) findViewById(R.id.tv_state);
        courierNumberText = (TextView) findViewById(R.id.tv_courier_number);


        copyButton = (Button) findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        // Loading is shown before any request is sent. The empty-state button shows loading again
        // and repeats the request with the same recordId and callback, so a retry follows the same
        // path as the first load.
        emptyLayout = new EmptyLayout(this, container);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.showLoading();
                API_Shop.ins().getRecordDetail(TAG, UserManager.ins().getUid(), recordId, responseCallback);
            }
        });
    }

    @Override
    public void initData() {
        // Without these extras recordId stays null and type stays 0.
        if(getIntent().hasExtra(EXTRA_ID)) {
            recordId = getIntent().getStringExtra(EXTRA_ID);
        }
        if(getIntent().hasExtra(EXTRA_TYPE)) {
            type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        }
        // With an empty or missing id no request is made, and the screen stays on the loading
        // state set in initView.
        if(!TextUtils.isEmpty(recordId))
            API_Shop.ins().getRecordDetail(TAG, UserManager.ins().getUid(), recordId, responseCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.btn_copy:
                // Copies only when a record with a non-empty card secret has been loaded;
                // otherwise the click does nothing and no toast appears.
                if(detailResult != null && detailResult.getData() != null && !TextUtils.isEmpty(detailResult.getData().getCard_secret())) {
                    String copyContent = detailResult.getData().getCard_secret();
                    // Below HONEYCOMB only android.text.ClipboardManager is available. Both
                    // branches copy the trimmed secret, and the newer API gets a ClipData with an
                    // empty label.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(copyContent.trim());
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData
                                .newPlainText("",
                                        copyContent.trim());
                        clipboard.setPrimaryClip(clip);
                    }
                    ToastUtil.showToast(getResources().getString(R.string.copy_success));
                }
                break;
            default:
                break;
        }
    }

    /**
     * One callback instance is shared by the first load and every retry, and each response
     * overwrites detailResult.
     */
    StringResponseCallback responseCallback =new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String content, int statusCode, String error, int id, boolean isModify) {
            // Success needs status 200 and a non-null body. A failure is shown only when isModify
            // is false; otherwise the current UI stays as it is.
            if (statusCode == 200 && content != null) {
                Gson gson = new Gson();
                detailResult = gson.fromJson(content, ExchangeRecordDetailResult.class);
                // A response that parses but carries no data shows the empty state instead of
                // content.
                if(detailResult.getData() == null) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                    // Image, name, order number and card secret are each set only when non-empty,
                    // so the layout defaults remain for missing fields.
                    if(!TextUtils.isEmpty(detailResult.getData().getPicture())) {
                        ImageLoader.getInstance().displayImage(detailResult.getData().getPicture(), R.drawable.ic_def_cover, coverView);
                    }
                    if(!TextUtils.isEmpty(detailResult.getData().getPname())) {
                        exchangeNameText.setText(detailResult.getData().getPname());
                    }
                    // For example, pay 100 with type 2 formats exchange_prise_score with the
                    // string "100".
                    if(type == 1) {
                        priceText.setText(getResources().getString(R.string.exchange_prise, String.valueOf(detailResult.getData().getPay())));
                    } else if(type == 2) {
                        priceText.setText(getResources().getString(R.string.exchange_prise_score, String.valueOf(detailResult.getData().getPay())));
                    }
                    if(!TextUtils.isEmpty(detailResult.getData().getUuid())) {
                        orderNumberText.setText(detailResult.getData().getUuid());
                    }
                    if(!TextUtils.isEmpty(detailResult.getData().getCard_secret())) {
                        courierNumberText.setText(detailResult.getData().getCard_secret());
                    }
                    // Status 1 maps to stateSending and 2 to stateHasSent; 3 and every other value
                    // map to stateException, each wrapped in statePrompt.
                    if(detailResult.getData().getOrder_status() == 1) {
                        stateText.setText(getResources().getString(R.string.statePrompt, getResources().getString(R.string.stateSending)));
                    } else if(detailResult.getData().getOrder_status() == 2) {
                        stateText.setText(getResources().getString(R.string.statePrompt, getResources().getString(R.string.stateHasSent)));
                    } else if(detailResult.getData().getOrder_status() == 3) {
                        stateText.setText(getResources().getString(R.string.statePrompt, getResources().getString(R.string.stateException)));
                    } else {
                        stateText.setText(getResources().getString(R.string.statePrompt, getResources().getString(R.string.stateException)));
                    }
                }
            }else if(!isModify){
                emptyLayout.showEmptyOrError(statusCode);
                ToastUtil.showToast(error);
            }
            // Returns false in every branch.
            return false;
        }

    };

}
