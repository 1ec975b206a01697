/*
 * Custom RelativeLayout that shows a screen-projection status panel and turns taps on its child
 * views into projection actions. After inflation it looks up its children by id and registers
 * itself as their one click listener. onClick then branches on the tapped view's id: it calls into
 * the ScreenManager singleton, posts an event through EventManager, opens ScreenActivity, or
 * forwards to an optional OnTVProjectListener. setState and setDevice update the two labels, and
 * the state label's text later decides what a tap on the device row does.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.screen.ScreenManager;
import com.aldano.game.ui.activity.ScreenActivity;
import com.aldano.library.runtime.event.EventManager;

public class ScreenProjectView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout deviceLayout;
    private TextView stateText;
    private TextView deviceText;
    private Button sourceButton;
    private Button changeDeviceButton;
    private ImageButton deviceBackButton;
    private ImageButton shutdownButton;

    /**
     * Optional callback. Each use checks it for null, so the shutdown and back taps still work
     * without one.
     */
    private OnTVProjectListener projectListener;

    public ScreenProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so the lookups happen here and not in the
        // constructor. Every id must be present in the inflated layout, or findViewById returns
        // null and the following setOnClickListener call throws.
        super.onFinishInflate();

        deviceLayout = (LinearLayout) findViewById(R.id.ll_device);
        stateText = (TextView) findViewById(R.id.tv_project_state);
        deviceText = (TextView) findViewById(R.id.tv_device);
        sourceButton = (Button) findViewById(R.id.btn_source);
        changeDeviceButton = (Button) findViewById(R.id.btn_change_device);
        shutdownButton = (ImageButton) findViewById(R.id.ib_shutdown);
        deviceBackButton = (ImageButton) findViewById(R.id.ib_device_back);

        deviceLayout.setOnClickListener(this);
        sourceButton.setOnClickListener(this);
        changeDeviceButton.setOnClickListener(this);
        shutdownButton.setOnClickListener(this);
        deviceBackButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The branch depends on the state label's displayed text. If it equals the exact
            // literal below, the tap goes to handleProjectingClick; any other text, including
            // empty, posts event 12304 with zero arguments and no payload.
            case R.id.ll_device:
                String state = stateText.getText().toString().toString();
                if ("投放中".equals(state)) {
                    ScreenManager.getInstance().handleProjectingClick();
                } else {
                    EventManager.ins().sendEvent(12304, 0, 0, null);
                }
                break;
            case R.id.ib_shutdown:
                // The manager is stopped first and the listener is notified second. With no
                // listener set, only the stop happens.
                ScreenManager.getInstance().stopProjection();
                if (projectListener != null) {
                    projectListener.onShutdownClick();
                }
                break;
            case R.id.btn_change_device:
                ScreenActivity.start(getContext());
                break;
            case R.id.ib_device_back:
                if (projectListener != null) {
                    projectListener.onDeviceBackClick();
                }
                break;
        }
    }

    public void setState(String text) {
        // Null or empty text is ignored and the previous label stays. The device-row branch in
        // onClick therefore always compares against the last non-empty state.
        if (!TextUtils.isEmpty(text)) {
            stateText.setText(text);
        }
    }

    public void setDevice(String text) {
        if (!TextUtils.isEmpty(text)) {
            deviceText.setText(text);
        }
    }

    public void setOnTVProjectListener(OnTVProjectListener listener) {
        this.projectListener = listener;
    }

    /**
     * Implemented by the host to react to the shutdown and back buttons. Both methods are called
     * from onClick, so they run on the UI thread.
     */
    public interface OnTVProjectListener {
        void onShutdownClick();

        void onDeviceBackClick();
    }
}
