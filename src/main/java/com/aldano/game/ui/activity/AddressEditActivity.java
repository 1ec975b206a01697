/*
 * Collects a recipient name, phone and address to create a new shipping address or update an
 * existing one. start packs the mode and an optional Address into the intent. initData reads them
 * back, and only mode 1 with a non-null Address pre-fills the fields and sets the update title.
 * Saving starts when the save ripple finishes: any empty field stops with a toast, otherwise the
 * mode selects addAddress or updateAddress2. Both show the loading dialog, and on code 200 they
 * send event 4114 and close the screen.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.Address;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.LimitInputTextWatcher;

import org.json.JSONObject;

/**
 * 地址编辑
 */
public class AddressEditActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

	private static final String TAG3 = "AddressEditActivity";

	/** 返回按钮 **/
	private ImageButton backButton;

	/** 保存按钮 **/
	private RippleView saveButton;

	/** 标题 **/
	private TextView titleText;

	/** 收货人 **/
	private EditText nameEdit;

	/** 电话 **/
	private EditText phoneEdit;

	/** 地址 **/
	private EditText addressEdit;

	/** 地址类型 0为新增 1为修改 默认为新增 **/
	private int addressType = 0;

	/** 地址 **/
	private Address editingAddress;

	/**
	 * Snapshots taken when save is triggered; addAddress and updateAddress2 read these rather than
	 * the edit texts, so they must be set before either is called.
	 */
	private String name;
	private String phone;
	private String detail;

	/**
	 * 启动方式
	 */
	public static void start(Context context, int addType, Address address) {
		Intent starter = new Intent(context, AddressEditActivity.class);
		starter.putExtra("address_type", addType);
		// The Address is attached only when given; in add mode initData never reads this extra.
		if (address != null) {
			starter.putExtra("address_object", address);
		}
		context.startActivity(starter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_address_edit;
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		saveButton = (RippleView) findViewById(R.id.ripple_save);

		titleText = (TextView) findViewById(R.id.tv_title);

		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		addressEdit = (EditText) findViewById(R.id.et_address);

		nameEdit.addTextChangedListener(new LimitInputTextWatcher(nameEdit));

		backButton.setOnClickListener(this);
		saveButton.setOnRippleCompleteListener(this);
	}

	@Override
	public void initData() {
		// Any value other than 1 takes the add branch, e.g. a missing extra defaults to 0.
		addressType = getIntent().getIntExtra("address_type", 0);

		if (addressType == 1) {
			editingAddress = (Address) getIntent().getSerializableExtra("address_object");
			// If mode 1 arrives without an address, the fields stay empty and the title keeps its
			// layout default; updateAddress2 then sends nothing on save.
			if (editingAddress != null) {
				titleText.setText(getString(R.string.address_update_text));
				nameEdit.setText(editingAddress.getName());
				phoneEdit.setText(editingAddress.getTelphone());
				addressEdit.setText(editingAddress.getAddress());
			}
		} else {
			titleText.setText(getString(R.string.address_add_text));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onRippleComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
			case R.id.ripple_save:
				name = nameEdit.getText().toString();
				phone = phoneEdit.getText().toString();
				detail = addressEdit.getText().toString();
				// Checks run in the order name, phone, address, so only the first empty field is
				// reported; whitespace-only input passes because isEmpty tests only for null or
				// zero length.
				if (TextUtils.isEmpty(name)) {
					ToastUtil.show(getString(R.string.address_username_empty));
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.show(getString(R.string.address_phone_empty));
					return;
				}
				if (TextUtils.isEmpty(detail)) {
					ToastUtil.show(getString(R.string.address_info_empty));
					return;
				}
				// A mode other than 0 or 1 passes validation but sends no request.
				if (addressType == 0) {
					addAddress();
				} else if (addressType == 1) {
					updateAddress2();
				}
				break;
		}
	}

	/***************************************
	 * 添加地址
	 ***************************************/

	private void addAddress() {
		API_Shop.ins().insertAddress("AddressEditActivity", name, phone, detail,
						new JsonResponseCallback() {

							@Override
							public boolean onPreRequest() {
								showLoading();
								return super.onPreRequest();
							}

							@Override
							public boolean onJsonResponse(JSONObject json, int responseCode, String message, int extra, boolean flowControl) {
								dismissLoading();
								// The server message is toasted whatever the code; only 200 sends
								// event 4114 and finishes the screen.
								if (responseCode == 200) {
									EventManager.ins().sendEvent(4114, 0, 0, null);
									finish();
								}
								ToastUtil.show(message);
								return false;
							}
						});
	}

	/***************************************
	 * 更新地址
	 ***************************************/

	private void updateAddress2() {
		// The update needs the id of the loaded Address; without one no request, loading dialog or
		// toast happens.
		if (editingAddress != null) {
			API_Shop.ins().updateAddress(
							"AddressEditActivity",
							editingAddress.getId(),
							name, phone, detail,
							new JsonResponseCallback() {

								@Override
								public boolean onPreRequest() {
									showLoading();
									return super.onPreRequest();
								}

								@Override
								public boolean onJsonResponse(JSONObject json, int responseCode, String message, int extra, boolean flowControl) {
									dismissLoading();
									if (responseCode == 200) {
										EventManager.ins().sendEvent(4114, 0, 0, null);
										finish();
									}
									ToastUtil.show(message);
									return false;
								}
							});
		}
	}
}
