/*
 * Shows the user's shipping addresses fetched through API_Shop and lets them pick a default, add,
 * edit or delete entries. A tap only moves the check mark locally and records selectedAddress. The
 * server default is written by setDefaultAddress2 when the user leaves by back, the footer or an
 * edit button, and only if the chosen address text differs from the one UserManager holds. Each
 * successful list load rebuilds addresses, recomputes defaultIndex and copies any server-flagged
 * default into UserManager; the 4114 event and each successful delete trigger such a reload. All
 * requests share requestTag so onDestroy can cancel them together.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.Address;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.AddressAdapter;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements AddressAdapter.AddressActionListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Tag attached to every request from this screen; onDestroy cancels all of them by it.
     */
    private static final String requestTag = "MyAddressActivity";

    private ImageButton backButton;
    private WrapRecyclerView addressList;
    private View footerView;

    private AddressAdapter addressAdapter;

    /**
     * Backing list handed to the adapter in initData; addressListCallback clears and refills this
     * same instance, so notifyDataSetChanged is enough and the adapter is never rebuilt.
     */
    private List<Address> addresses;

    /**
     * Row the user last tapped, null until a tap or after that row is deleted; its address text is
     * compared with UserManager's stored address to decide whether a default change still needs
     * sending.
     */
    private Address selectedAddress;//选中地址
    /**
     * Position of the row currently showing the check mark: first set from the server's default
     * flag, then moved by taps; -1 means no row is checked.
     */
    private int defaultIndex = -1;//默认地址下标
    public static void start(Context context) {
        Intent intent = new Intent(context, MyAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.ib_back);
        addressList = findViewById(R.id.rv_address);
        // Inflated without a parent, so the width is set explicitly to the screen width for the
        // footer to span the list.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_address_footer, null);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtil.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT));
        addressList.addFootView(footerView);

        backButton.setOnClickListener(this);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits a pending default change before opening the editor; the request is
                // asynchronous, so the new screen opens without waiting, and finishAfter is false
                // to keep this screen alive.
                if(selectedAddress != null && !UserManager.ins().getAddress().equals(selectedAddress.getAddress())) {
                    setDefaultAddress2(false);
                }
                // mode 0: add a new address
                AddressEditActivity.start(MyAddressActivity.this, 0, null);
            }
        });

        // 4114: address list changed
        EventManager.ins().registListener(4114, refreshListener);
    }

    @Override
    public void initData() {
        if(addresses == null)
            addresses = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList.setLayoutManager(manager);
        addressAdapter = new AddressAdapter(this, addresses);
        addressAdapter.setOnItemClickListener(this);
        addressAdapter.setAddressActionListener(this);
        addressList.setAdapter(addressAdapter);
        // Initial load; the adapter already holds addresses, so the callback only has to refill it
        // and notify.
        API_Shop.ins().getAddressList(requestTag, addressListCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag and removing the listener keep late replies and 4114 events from
        // reaching this destroyed screen.
        HttpUtils.ins().cancelTag(requestTag);
        EventManager.ins().removeListener(4114, refreshListener);
    }

    @Override
    public void onBackPressed() {
        // With an uncommitted default change, back waits for the server: setDefaultAddress2(true)
        // finishes only on success, so a failed request leaves the user here with a toast;
        // otherwise the screen closes at once.
        if (selectedAddress != null && !UserManager.ins().getAddress().equals(selectedAddress.getAddress())) {
            setDefaultAddress2(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Routed through onBackPressed so the on-screen button gets the same
                // pending-change check as the system back key.
                onBackPressed();
                break;
        }
    }

    /**
     * Moves the check mark without a server call. Example: defaultIndex 0, tap row 2: row 2 gets
     * selected 1, row 0 gets 0 and is redrawn through notifyItemChanged, row 2's icon and text
     * colour are set directly on the tapped view, and defaultIndex becomes 2. Tapping the row
     * already checked only sets selectedAddress.
     */
    @Override
    public void onItemClick(View v, int position, long itemId) {
        Address address = addresses.get(position);
        selectedAddress = address;
        if(address != null && position != defaultIndex) {
            address.setSelected(1);
            if(defaultIndex > -1) {
                addresses.get(defaultIndex).setSelected(0);
                addressAdapter.notifyItemChanged(defaultIndex);
            }
            ((ImageView)v.findViewById(R.id.iv_checked)).setImageResource(R.drawable.ic_checked_yes);
            ((TextView)v.findViewById(R.id.tv_checked)).setTextColor(ContextCompat.getColor(this, R.color.black_90));
            defaultIndex = position;
        }
    }

    @Override
    public void onEditClick(Address address) {
        // Same pending-default commit as the footer, done before opening the editor in edit mode.
        if(selectedAddress != null && !UserManager.ins().getAddress().equals(selectedAddress.getAddress())) {
            setDefaultAddress2(false);
        }
        // mode 1: edit an existing address
        AddressEditActivity.start(this, 1, address);
    }

    @Override
    public void onDeleteClick(Address address, int position) {
        showDeleteDialog(address);
    }

    /**
     * Sends selectedAddress's id as the new default with a loading indicator shown meanwhile. On
     * code 200 UserManager stores the new id and address text, which makes later comparisons match
     * so no second request is sent; any other code shows the server's reason. finishAfter closes
     * the screen only after a successful reply.
     */
    private void setDefaultAddress2(final boolean finishAfter) {
        API_Shop.ins().setDefaultAddress(requestTag, selectedAddress.getId(), new JsonResponseCallback(){
            @Override
            public boolean onPreRequest() {
                showLoading();
                return super.onPreRequest();
            }

            @Override
            public boolean onJsonResponse(JSONObject response, int error_code, String reason, int totalPage, boolean isLastPage) {
                dismissLoading();
                if(error_code == 200) {
                    UserManager.ins().saveAddressId(selectedAddress.getId());
                    UserManager.ins().saveAddress(selectedAddress.getAddress());
                    if(finishAfter)
                        finish();
                } else {
                   ToastUtil.show(reason);
                }
                return false;
            }
        });
    }

    /**
     * Reloads the list whenever event 4114 is posted while this screen is registered, from
     * initView until onDestroy.
     */
    private EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int code, int intArg1, int intArg2, Object object) {
            switch (code) {
                case 4114:
                    API_Shop.ins().getAddressList(requestTag, addressListCallback);
                    break;
            }
        }
    };

    /**
     * Asks for confirmation first; only the confirm button starts deleteAddress, and a null
     * address shows no dialog.
     */
    public void showDeleteDialog(final Address address) {
        if (address == null)
            return;
        TipDialog dialog = new TipDialog(this);
        dialog.setMessage(getString(R.string.address_dialog_delete_text));
        dialog.setConfirmColor(ContextCompat.getColor(this, R.color.black_90));
        dialog.setCancelColor(ContextCompat.getColor(this, R.color.black_40));
        dialog.setCancelButton(getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getString(R.string.action_delete), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                deleteAddress(address);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On code 200, deleting the default clears the selection, defaultIndex and UserManager's
     * stored default (empty text, id 0); a deleted row that was only tapped clears selectedAddress
     * too, so no default change is sent for a row that is gone. The list is then reloaded. The
     * server's reason is toasted whether or not the delete succeeded.
     */
    private void deleteAddress(final Address address) {
        API_Shop.ins().delAddress(requestTag, address.getId(), new JsonResponseCallback(){
            @Override
            public boolean onPreRequest() {
                showLoading();
                return super.onPreRequest();
            }

            @Override
            public boolean onJsonResponse(JSONObject response, int error_code, String reason, int totalPage, boolean isLastPage) {
                dismissLoading();
                if (error_code == 200) {
                    if (address.isDefault()) {
                        selectedAddress = null;
                        defaultIndex = -1;
                        UserManager.ins().saveAddress("");
                        UserManager.ins().saveAddressId(0);
                    }
                    if (selectedAddress != null && selectedAddress.getId() == address.getId())
                        selectedAddress = null;
                    API_Shop.ins().getAddressList(requestTag, addressListCallback);
                }
                ToastUtil.show(reason);
                return false;
            }
        });
    }

    /**
     * Handles every list load. Only a 200 reply with a body replaces the list; any other reply
     * keeps the current rows. Each element of esShopAddressList is parsed with Gson, and a row
     * flagged default sets defaultIndex to its position and is saved to UserManager, so with
     * several flagged the last wins: flags at 1 and 3 give defaultIndex 3.
     */
    JsonResponseCallback addressListCallback = new JsonResponseCallback(){
        @Override
        public boolean onJsonResponse(JSONObject response, int error_code, String reason, int totalPage, boolean isLastPage) {
            if(error_code == 200 && response != null) {
                if(addresses != null)
                    addresses.clear();
                // Reset before parsing so a reply with no default row leaves no stale check-mark
                // position.
                defaultIndex = -1;
                JSONArray addressArray = response.optJSONArray("esShopAddressList");
                if(addressArray != null && addressArray.length() > 0) {
                    for (int i = 0; i < addressArray.length(); i++) {
                        Address address = new Gson().fromJson(addressArray.optJSONObject(i).toString(), Address.class);
                        if(address.isDefault()) {
                            defaultIndex = i;
                            UserManager.ins().saveAddressId(address.getId());
                            UserManager.ins().saveAddress(address.getAddress());
                        }
                        addresses.add(address);
                    }
                }
                if(addressAdapter != null)
                    addressAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };
}
