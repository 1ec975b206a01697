/*
 * Shows a full-screen yes/no confirmation that works in one of two modes, chosen by the
 * constructor used. One mode reports to a NoSpeakerAdapter callback, and the other reports to a
 * NoManagerAdapter callback and replaces the title text. onClick sends each button to whichever
 * callback field is non-null. Neither button dismisses the popup here, so closing it is left to
 * the callbacks or to an outside touch.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.NoManagerAdapter;
import com.aldano.gamefy.ui.adapter.NoSpeakerAdapter;

public class NoSpeakerPopup extends PopupWindow implements View.OnClickListener {

    private final TextView yesView;
    private final TextView noView;
    int selectedIndex = 0;
    NoSpeakerAdapter.NoSpeakerActionCallback confirmListener;
    NoManagerAdapter.ManagerActionCallback adminListener;
    private Context context;
    private TextView titleView;

    /**
     * Sets up the speaker mode: only confirmListener is assigned, so adminListener stays null and
     * yes/no go to onDeleteClicked/onPopupDismissed.
     */
    public NoSpeakerPopup(Context context, NoSpeakerAdapter.NoSpeakerActionCallback l) {
        confirmListener = l;
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        // ADJUST_RESIZE makes the window resize rather than pan when a soft keyboard opens over
        // it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.BottomMenuAnimationStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_nospeaker, null);
        setContentView(view);
        yesView = view.findViewById(R.id.yes);
        noView = view.findViewById(R.id.no);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);

    }

    /**
     * Sets up the manager mode: only adminListener is assigned, and it also looks up a title view
     * so the prompt text can be replaced.
     */
    public NoSpeakerPopup(Context context, NoManagerAdapter.ManagerActionCallback l) {
        adminListener = l;
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.BottomMenuAnimationStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_nospeaker, null);
        setContentView(view);


        titleView = view.findViewById(R.id.title);

        yesView = view.findViewById(R.id.yes);
        noView = view.findViewById(R.id.no);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);

        // findViewById returns null when the inflated layout has no view with that id; in that
        // case the title is left unchanged.
        if (titleView != null){
            titleView.setText("撤销房管？");
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each constructor assigns only one of the two callback fields, so at most one of
            // these calls runs for a given popup.
            case R.id.yes:
            if (confirmListener != null) {
                confirmListener.onDeleteClicked();
            }
            if (adminListener != null) {
                adminListener.onCancelManager();
            }
            break;
            // The "no" button only notifies the active callback; the window stays up unless that
            // callback closes it.
            case R.id.no:
                if (confirmListener != null) {
                    confirmListener.onPopupDismissed();
                }
                if (adminListener != null) {
                    adminListener.onPopupDismissed();
                }
                break;
        }
    }
}
