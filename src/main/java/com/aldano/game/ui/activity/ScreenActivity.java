/*
 * Lists devices found by a device search and lets the user pick one. initView starts the search
 * through ScreenManager, shows a loading state and registers eventListener for the add and remove
 * events. initData seeds the devices list from ClingDeviceList and binds it to DeviceListAdapter.
 * After that the list is changed in place by the listener and the refresh button, with the adapter
 * notified each time. Tapping a row stores it as ClingManager's selected device, and the listeners
 * are removed in onDestroy.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.game.R;
import com.aldano.game.screen.ScreenManager;
import com.aldano.game.screen.entity.ClingDevice;
import com.aldano.game.screen.entity.ClingDeviceList;
import com.aldano.game.screen.entity.IDevice;
import com.aldano.game.screen.service.manager.ClingManager;
import com.aldano.game.ui.adapter.DeviceListAdapter;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScreenActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private final static String TAG = "ScreenActivity";

    private ImageButton backButton;
    private WrapRecyclerView deviceListView;
    private ImageButton refreshButton;
    private DeviceListAdapter adapter;
    /**
     * Backing list for the adapter. It is only mutated in place, so the adapter keeps seeing the
     * same list object.
     */
    private List<ClingDevice> devices;
    private EmptyLayout emptyLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        deviceListView = (WrapRecyclerView) findViewById(R.id.rv_device);
        refreshButton = (ImageButton) findViewById(R.id.ib_refresh);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceListView.setLayoutManager(manager);

        ScreenManager.getInstance().startSearch();

        emptyLayout = new EmptyLayout(this, deviceListView);
        emptyLayout.setLoadingText("正在搜索...");
        emptyLayout.showLoading();

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // 12296: device added, 12297: device removed
        EventManager.ins().registListener(12296, eventListener);
        EventManager.ins().registListener(12297, eventListener);
    }

    @Override
    public void initData() {
        // The cast assumes ClingDeviceList holds ClingDevice entries. A null result becomes an
        // empty list, and with no known devices the loading view stays up.
        devices = (List<ClingDevice>) ClingDeviceList.ins().getDevices();
        if (devices == null) {
            devices = new ArrayList<>();
        }
        if (devices.size() > 0) {
            emptyLayout.showContent();
        }
        adapter = new DeviceListAdapter(this, devices);
        adapter.setOnItemClickListener(this);
        deviceListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Sends event 12304 with zero params and no payload before the normal back handling runs.
        EventManager.ins().sendEvent(12304
                , 0, 0, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops handleMessage from changing the list and views after the screen is
        // destroyed.
        EventManager.ins().removeListener(12296, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            // Refresh replaces the list contents with ClingManager's current devices and also
            // stores them in ClingDeviceList, so a later start of this screen begins from the same
            // set. Loading stays shown if the new set is empty.
            case R.id.ib_refresh:
                emptyLayout.showLoading();
                if (devices != null) {
                    devices.clear();
                }
                Collection<ClingDevice> list = ClingManager.ins().getDevices();
                ClingDeviceList.ins().setDevices(list);
                devices.addAll(list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (devices.size() > 0) {
                    emptyLayout.showContent();
                }
                break;
        }

    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int param1, int param2, Object obj) {
            // The payload is cast to IDevice for both events. An added device is appended only if
            // the list does not already contain an equal one, so repeated add events don't
            // duplicate rows.
            IDevice device = (IDevice) obj;
            switch (event) {
                case 12296:
                    // Any add event switches to content, even when the device was already listed.
                    emptyLayout.showContent();
                    if (!devices.contains(device)) {
                        devices.add((ClingDevice) device);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 12297:
                    // Removing the last device leaves the content view showing an empty list.
                    devices.remove((ClingDevice) device);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(View view, int position, long realId) {
        // Position indexes devices directly. After the selection is stored, the adapter redraws
        // its rows and ScreenManager is told a device was chosen.
        ClingDevice data = devices.get(position);
        if (data != null) {
            ClingManager.ins().setSelectedDevice(data);
            adapter.notifyDataSetChanged();
            ScreenManager.getInstance().onDeviceSelected();
        }
    }

}
