package com.aldano.gamefy.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

import java.util.Calendar;

/**
 * Dialog that wraps a DatePicker. OK passes the picker's current year, month (0-11) and day to the
 * DateSetListener; Cancel cancels the dialog.
 */
public class DateDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {
	private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private final DatePicker mDatePicker;
    private final DateSetListener mDateSetListener;
    private final Calendar mCalendar;
    private boolean mTitleNeedsUpdate = true;
    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface DateSetListener {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *  with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DateDialog(Context context,
			DateSetListener callBack,
			int year,
			int monthOfYear,
			int dayOfMonth) {
    	// Theme 0 means the theme is taken from the context's datePickerDialogTheme attribute.
    	this(context, 0, callBack, year, monthOfYear, dayOfMonth);
	}

	/**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param listener The listener to call when the user sets the date.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public DateDialog(Context context, int theme, DateSetListener listener, int year,
            int monthOfYear, int dayOfMonth) {
        // The theme is resolved before super() so the dialog is built with it. getContext() below
        // then returns the themed context.
        super(context, resolveDialogTheme(context, theme));
        mDateSetListener = listener;
        mCalendar = Calendar.getInstance();

        // Inflate with the dialog's themed context, not the caller's, so the layout picks up the
        // dialog theme.
        final Context themeContext = getContext();
        final LayoutInflater inflater = LayoutInflater.from(themeContext);
        final View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this);

        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Registering this as the change listener routes every picker change through
        // onDateChanged, which refreshes the title.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    /**
     * A nonzero resId is returned unchanged. 0 falls back to the theme's datePickerDialogTheme
     * attribute.
     */
    static int resolveDialogTheme(Context context, int resId) {
        if (resId == 0) {
            final TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.datePickerDialogTheme, outValue, true);
            return outValue.resourceId;
        } else {
            return resId;
        }
    }

    /**
     * Finds the picker's header by its framework id name. getIdentifier returns 0 when the name
     * does not exist on this platform, and then nothing is hidden.
     */
    private void hideDatePickerHeader(DatePicker datePicker) {
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        if (rootView != null) {
            View headerView = rootView.getChildAt(0);

            if (headerView != null) {
                if (GamefyApp.application.getResources().getIdentifier("day_picker_selector_layout", "id","android") == headerView.getId()) {
                    headerView.setVisibility(View.GONE);

                    // 重置宽
                    ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
                    // With the header gone, the root, its second child and that child's first
                    // child are set to WRAP_CONTENT so the picker no longer keeps the header's
                    // width.
                    rootParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rootView.setLayoutParams(rootParams);
                    // Assumes the root's second child is a ViewGroup; any other view type makes
                    // this cast throw.
                    ViewGroup animator = (ViewGroup) rootView.getChildAt(1);
                    ViewGroup.LayoutParams animatorParams = animator.getLayoutParams();
                    animatorParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    animator.setLayoutParams(animatorParams);
                    View child = animator.getChildAt(0);
                    ViewGroup.LayoutParams childParams = child.getLayoutParams();
                    childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    child.setLayoutParams(childParams);
                } else if (GamefyApp.application.getResources().getIdentifier("date_picker_header", "id","android") == headerView.getId()) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case BUTTON_POSITIVE:
            if (mDateSetListener != null) {
                // Clearing focus commits a value still being typed into a picker field before it
                // is read.
                mDatePicker.clearFocus();
                mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
                        mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            }
            break;
        case BUTTON_NEGATIVE:
            // With no listener, OK only closes the dialog. Cancel goes through cancel() so any
            // cancel listener fires.
            cancel();
            break;
        }
    }

    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Re-init keeps this as the listener so later changes still reach updateTitle.
        mDatePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }

    /**
     * Gets the {@link DatePicker} contained in this dialog.
     *
     * @return The date picker.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    /**
     * Sets the current date.
     *
     * @param year The date year.
     * @param month The date month.
     * @param dayOfMonth The date day of month.
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        mDatePicker.updateDate(year, month, dayOfMonth);
    }

    /**
     * In spinner mode the title shows the chosen date with an abbreviated weekday and month. Only
     * year, month and day are set, so mCalendar keeps the time of day from when it was created.
     */
    private void updateTitle(int year, int month, int day) {
        if (!mDatePicker.getCalendarViewShown()) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            String title = DateUtils.formatDateTime(GamefyApp.application,
                    mCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_MONTH
                            | DateUtils.FORMAT_ABBREV_WEEKDAY);
            setTitle(title);
            // Re-arms the flag so that switching to calendar view replaces the date title once.
            mTitleNeedsUpdate = true;
        } else {
            if (mTitleNeedsUpdate) {
                mTitleNeedsUpdate = false;
                // In calendar view the fixed title is set only once per switch, not on every
                // change.
                setTitle("设置日期");
            }
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saves the picker's values, not the ones passed to the constructor, so the date survives
        // recreation.
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        mDatePicker.init(year, month, day, this);
    }
}
