/*
 * BaseRecyclerAdapter subclass listing delivery addresses from item_address. It shows name, phone,
 * address and a default badge, and routes edit and delete taps to an optional listener. The base
 * class supplies each row's data object and position to onBindViewHolder.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Address;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Delivery addresses with edit and delete actions.
 */
public class AddressAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * Edit receives only the address; delete also receives the row position so the listener can
     * remove that row.
     */
    public interface AddressActionListener {
        void onEditClick(Address address);

        void onDeleteClick(Address address, int position);
    }

    private AddressActionListener addressActionListener;

    public void setAddressActionListener(AddressActionListener listener) {
        this.addressActionListener = listener;
    }

    /**
     * The item list is handed to the base adapter; this class keeps no copy.
     */
    public AddressAdapter(Context context, List<Address> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context. The parent is passed with attachToRoot
        // false, so RecyclerView does the attaching.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // These casts rely on onCreateViewHolder returning this ViewHolder and on the list holding
        // only Address objects; anything else throws ClassCastException.
        ViewHolder h = (ViewHolder) holder;
        Address item = (Address) data;
        h.tv_name.setText(item.getName());
        h.tv_phone.setText(item.getTelphone());
        h.tv_address.setText(item.getAddress());
        // GONE rather than INVISIBLE, so a non-default row takes no space for the badge.
        h.tv_default.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind, so a recycled row acts on its current address.
        h.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressActionListener != null) {
                    addressActionListener.onEditClick(item);
                }
            }
        });
        h.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured at bind time; a tap with no listener set
                // does nothing.
                if (addressActionListener != null) {
                    addressActionListener.onDeleteClick(item, position);
                }
            }
        });
    }

    /**
     * The holder is an inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        TextView tv_default;
        TextView tv_edit;
        TextView tv_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
