/*
 * Shows a narrow list of gift quantities read from the GiftNumArray integer resource and hands the
 * tapped quantity to a listener as text. The constructor sizes the window to 75 dp wide, inflates
 * the layout and attaches GiftNumAdapter, which draws each array entry in a recycled cell through
 * a view holder. A tap calls OnNumberSelectListener and dismisses, but only when a listener has
 * been set with setOnNumberSelectListener; without one, taps leave the popup open.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.util.PhoneUtil;

public class GiftNumberPopup extends PopupWindow {
    private Context context;
    private ListView listView;
    /**
     * Loaded once in the constructor; the adapter and the click handler both index it by list
     * position, so each row maps to one array entry.
     */
    private int[] giftNumbers;
    private OnNumberSelectListener listener;

    public GiftNumberPopup(Context context) {
        this.context = context;
        setWidth(PhoneUtil.dipToPixel(75, context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        // Uses the bottom-menu animation style for showing and hiding.
        setAnimationStyle(R.style.BottomMenuAnimationStyle);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.gift_number_view, null);
        setContentView(contentView);
        giftNumbers = context.getResources().getIntArray(R.array.GiftNumArray);
        listView = (ListView) contentView.findViewById(R.id.lv_num);
        listView.setAdapter(new GiftNumAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    // The selected value is sent as text; with an array of 1, 10 and 99, tapping
                    // the third row sends "99".
                    listener.onNumberSelected(String.valueOf(giftNumbers[position]));
                    dismiss();
                }
            }
        });
    }

    /**
     * Non-static inner class so it can read giftNumbers; its count and cell text both come from
     * that array.
     */
    class GiftNumAdapter extends BaseAdapter {

        public GiftNumAdapter() {
        }

        @Override
        public int getCount() {
            return giftNumbers.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the quantity; callers needing the number must read
            // giftNumbers.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftNumViewHolder holder = null;
            // A new cell is inflated and its holder stored in the tag only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                holder = new GiftNumViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gift_num, null);
                holder.numberText = (TextView)convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (GiftNumViewHolder)convertView.getTag();
            }
            // Text is set on every call because a recycled cell may still show another position's
            // number.
            holder.numberText.setText(String.valueOf(giftNumbers[position]));
            return convertView;
        }
    }

    static class GiftNumViewHolder{
        TextView numberText;
    }

    public interface OnNumberSelectListener{
        void onNumberSelected(String number);
    }

    public void setOnNumberSelectListener(OnNumberSelectListener listener){
        this.listener = listener;
    }
}
