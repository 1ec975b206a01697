/*
 * Shows a bottom-anchored single-choice list of the given titles and pre-checks the given
 * position. A tap uses the tapped title as the key into the map and passes the Plate found there
 * to the listener, then the popup closes. The listener field is read at tap time, so
 * setOnPlateSelectListener can be called any time before the user taps.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.server.entry.Plate;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the circle sections (plates) by title; choosing one hands its Plate to the listener.
 */
public class PlateSelectPopup extends PopupWindow {

    public interface OnPlateSelectListener {
        void onPlateSelected(Plate plate);
    }

    /**
     * Null until set. While null, taps only close the popup.
     */
    private OnPlateSelectListener onPlateSelectListener;

    public PlateSelectPopup(Context context, final HashMap<String, Plate> plateMap, final List<String> plateTitles, int position) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_plate_select, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_plate);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, plateTitles));
        // An out-of-range position such as -1 leaves nothing checked instead of throwing.
        if (position >= 0 && position < plateTitles.size()) {
            listView.setItemChecked(position, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // With no listener or no map, nothing is reported, but the popup still closes
                // below. A title with no entry in the map hands the listener null.
                if (onPlateSelectListener != null && plateMap != null) {
                    onPlateSelectListener.onPlateSelected(plateMap.get(plateTitles.get(pos)));
                }
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 is fully transparent ARGB, so only the inflated layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnPlateSelectListener(OnPlateSelectListener listener) {
        this.onPlateSelectListener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
