/*
 * Shows the screen a broadcaster sees before going live: the user picks a cover image for a room
 * and then starts the broadcast. onAttach reads the room, group, title and notice arguments that
 * newInstance stored. onCreateView builds the view once, sets the crop sizes in ImagePickerManager
 * and subscribes to event 4100. A picked image comes back as event 4100, is sent to uploadCover,
 * and the server path it returns becomes coverPath. The live button either calls startLive
 * directly or first asks for confirmation on a mobile network; all requests carry TAG so onDestroy
 * can cancel them.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.CameraLiveManager;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.popup.SelectPicPop;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;

import org.json.JSONObject;

/**
 * Description: 直播间预览页面 <br>
 */
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also used as the request tag for API calls, so HttpUtils.cancelTag(TAG) in onDestroy can
     * cancel every request this fragment started.
     */
    private static final String TAG = "LivePreviewFragment";
    /**
     * Cached across view recreation: onCreateView inflates only while this is null, and
     * onDestroyView detaches it so it can be reused.
     */
    private View rootView;
    private String roomId;
    private String title;
    private String notice;
    /**
     * Stays 0 when the "gid" argument is missing, and startLive sends it as is.
     */
    private int groupId;
    /**
     * Server path of the uploaded cover. It stays null until an upload returns 200, and startLive
     * sends whatever value it holds.
     */
    private String coverPath;

    private ImageButton backButton;
    private ImageButton switchButton;
    private RelativeLayout coverLayout;
    private LinearLayout cameraLayout;
    private ImageView coverView;
    private ImageView camera1View;
    private TextView ruleText;
    private Button liveButton;

    //移动网络提示框
    NormalDialog dialog;

    /**
     * The bundle keys written here must match the keys onAttach reads back.
     */
    public static LivePreviewFragment newInstance(String roomId, int groupId, String title, String notice) {
        LivePreviewFragment fragment = new LivePreviewFragment();
        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        args.putInt("gid", groupId);
        args.putString("title", title);
        args.putString("notice", notice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, roomId, title and notice stay null and groupId stays 0, and startLive
        // still sends these values.
        if (getArguments() != null) {
            roomId = getArguments().getString("roomid");
            groupId = getArguments().getInt("gid", 0);
            title = getArguments().getString("title");
            notice = getArguments().getString("notice");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup, including the 4100 listener registration, happens only on the first inflate,
        // so the listener is registered once per instance and removed once in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_preview, container, false);
            backButton = (ImageButton) rootView.findViewById(R.id.ib_back);
            switchButton = (ImageButton) rootView.findViewById(R.id.ib_switch);
            coverLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cover);
            cameraLayout = (LinearLayout) rootView.findViewById(R.id.ll_camera);
            coverView = (ImageView) rootView.findViewById(R.id.iv_cover);
            camera1View = (ImageView) rootView.findViewById(R.id.iv_camera1);
            ruleText = (TextView) rootView.findViewById(R.id.tv_rule);
            liveButton = (Button) rootView.findViewById(R.id.btn_live);

            backButton.setOnClickListener(this);
            switchButton.setOnClickListener(this);
            coverLayout.setOnClickListener(this);
            ruleText.setOnClickListener(this);
            liveButton.setOnClickListener(this);

            // Crop output is 207x117 dp, and the focus box keeps the same ratio across the screen
            // width minus 30 dp. If the screen is 1080 px and 30 dp comes to 90 px, the width is
            // 990 and the height is 990*117/207 = 559 after integer division.
            ImagePickerManager imageManager = ImagePickerManager.ins();   //图片裁剪大小处理
            imageManager.setOutPutX(PhoneUtil.dip2px(getActivity(), 207));
            imageManager.setOutPutY(PhoneUtil.dip2px(getActivity(), 117));
            int screenWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30, GamefyApp.application);
            int screenHeight = screenWidth * 117 / 207;
            imageManager.setFocusWidth(screenWidth);
            imageManager.setFocusHeight(screenHeight);
            // Event 4100 carries the result of a take-photo or pick-photo request started in
            // showPickerDialog.
            EventManager.ins().registListener(4100, eventListener);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with onCreateView: it cancels requests tagged with TAG and removes the same
        // listener instance that was registered for 4100.
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }

    @Override
    public void onClick(View view) {
        // Only the back, live, cover and switch ids have cases, so clicks on any other view do
        // nothing.
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.btn_live:
                // On mobile data the broadcast starts only after the user confirms in
                // showTrafficDialog; on any other network it starts at once.
                if (NetUtils.isMobile(getActivity())) {
                    showTrafficDialog();
                } else {
                    startLive();
                }
                break;
            case R.id.rl_cover:
                showPickerDialog();
                break;
            case R.id.ib_switch:
                // The switch button only sends event 65542 with zero arguments and no payload;
                // this class does not handle that event.
                EventManager.ins().sendEvent(65542, 0, 0, null);
                break;
        }

    }

    /**
     * Sends the room, user id, group, current coverPath, title, notice, the fixed value 3 and the
     * camera direction and resolution from CameraLiveManager. The loading dialog is hidden on
     * every response; status 200 sends event 65541, and any other status shows the server message
     * as a toast.
     */
    private void startLive() {
        showLoadingDialog();
        API_Live.ins().startLive(TAG, roomId, UserManager.ins().getUid(), groupId, coverPath, title, notice, 3, CameraLiveManager.ins().getDirection(), CameraLiveManager.ins().getResolution(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String message, int requestId, boolean byCache) {
                hideLoadingDialog();
                if (statusCode == 200) {
                    EventManager.ins().sendEvent(65541, 0, 0, null);
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * 编辑封面——弹出拍照或相册选择图片
     */
    private void showPickerDialog() {
        SelectPicPop picPop = new SelectPicPop(getActivity());
        picPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int i) {
                if (i == 0) {
                    ImagePickerManager.ins().takePhoto(getActivity(), true);
                } else if (i == 1) {
                    ImagePickerManager.ins().pickPhoto(getActivity(), true);
                }
            }
        });
        picPop.show(getActivity().getWindow().getDecorView());
    }

    /**
     * 上传封面
     *
     * @param filePath
     */
    private void uploadCover(final String filePath) {
        showLoadingDialog();
        API_SDK.ins().uploadPic(TAG, filePath, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String message, int requestId, boolean byCache) {
                hideLoadingDialog();
                if (statusCode == 200 && response != null) {
                    coverPath = response.optString("path");
                    ImageLoader.ins().load(getActivity(), coverPath, R.drawable.ic_def_cover, coverView);
                    camera1View.setVisibility(View.GONE);
                    ruleText.setVisibility(View.GONE);
                    cameraLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * For event 4100, a non-null payload is turned into a path with toString and uploaded. A null
     * payload shows the error_pic_get toast unless arg0 is 1, in which case nothing is shown.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg0, int arg1, Object msg) {
            switch (what) {
                case 4100:
                    if (null != msg) {
                        final String imgPath = msg.toString();
                        DLOG.d(imgPath);
                        uploadCover(imgPath);
                    } else {
                        if (arg0 != 1) {
                            ToastUtils.showToast(getString(R.string.error_pic_get));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 显示移动网路时的播放提示
     */
    private void showTrafficDialog() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new NormalDialog(getActivity());
            dialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            dialog.setTextDes(getString(R.string.dialog_net_traffic_live_desc));
            dialog.setButton1(getString(R.string.dialog_net_traffic_live_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(getString(R.string.dialog_net_traffic_live_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    // startLive runs before dismiss, so its loading dialog is already requested
                    // while this dialog closes.
                    startLive();  //开始播放
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
