/*
 * Lists the devices found by the screen search by name, and shows an icon on the device that
 * ClingManager reports as selected. The selection is read from ClingManager on each bind, so a
 * row's mark changes only when that row is bound again.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.screen.entity.ClingDevice;
import com.aldano.game.screen.service.manager.ClingManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Devices found by the screen search; the one selected in ClingManager is marked.
 */
public class DeviceListAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public DeviceListAdapter(Context context, List<ClingDevice> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's context.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        ClingDevice item = (ClingDevice) data;
        h.tv_name.setText(item.getName());
        // The check uses ClingDevice.equals against the selected device; equals(null) is false
        // under the equals contract, so with no device selected no row shows the mark.
        h.iv_selected.setVisibility(item.equals(ClingManager.ins().getSelectedDevice()) ? View.VISIBLE : View.GONE);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_name;
        ImageView iv_selected;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
