/*
 * Shows short toast messages from any thread by posting them to a Handler on the application's
 * main looper, which fills one shared custom toast according to the message code. Code 0 with arg1
 * 0 shows text near the bottom, code 0 with arg1 1 shows a plain system toast, code 1 shows text
 * with an icon, and code 2 shows a centred toast with text alone or with an icon. The
 * handler-based methods drop a null message, or any message when no application is set, before
 * posting. The recommend, yuyue and jiubi toasts skip the handler: each builds its toast on first
 * use and shows it on the calling thread.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;

public class ToastUtils {

    /**
     * Each toast is built once and reused; mainToast serves every handler code except the system
     * toast.
     */
    private static Toast mainToast,recommendToast,yuyueToast;

    /**
     * Text views of the recommend and yuyue layouts, kept so later calls only change the text.
     */
    private static TextView recommendText,yuyueText;

    /**
     * Code 0 with arg1 left at 0 selects the bottom-aligned custom toast.
     */
    public static void showToast(String msg) {
        if (msg != null && GamefyApp.application != null) {
            messageHandler.obtainMessage(0,msg).sendToTarget();
        }
    }

    /**
     * Plain alias of showToast, as is showMessage.
     */
    public static void show(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    /** 居中显示的提示 */
    public static void showTip(String msg) {
        showCenterToast(msg);
    }

    public static void showSystemToast(String msg) {
        if (msg != null && GamefyApp.application != null) {
            // Code 0 with arg1 set to 1 sends the text to the system toast branch instead of the
            // shared custom view.
            messageHandler.obtainMessage(0,1,0,msg).sendToTarget();
        }
    }

    /**
     * Posts code 2 with a Bundle that holds the text under "text" and a drawable resource id under
     * "icon", giving a centred toast with that icon.
     */
    public static void showTipToastAuto(String msg,int tipid) {
        if (msg != null && GamefyApp.application != null) {
            Bundle bundle = new Bundle();
            bundle.putString("text",msg);
            bundle.putInt("icon",tipid);
            messageHandler.obtainMessage(2,bundle).sendToTarget();
        }
    }

    /**
     * Posts code 1 with the same "text" and "icon" Bundle as showTipToastAuto.
     */
    public static void showTipToast(String msg,int tipid) {
        if (msg != null && GamefyApp.application != null) {
            Bundle bundle = new Bundle();
            bundle.putString("text",msg);
            bundle.putInt("icon",tipid);
            messageHandler.obtainMessage(1,bundle).sendToTarget();
        }
    }

    /**
     * Built when the class is first loaded, so GamefyApp.application must already be set by then.
     * Running on the main looper keeps all toast creation and view changes on the UI thread,
     * whatever thread posts the message.
     */
    static Handler messageHandler = new Handler(GamefyApp.application.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (msg.arg1 == 0) {
                        // mainToast is shared by codes 0, 1 and 2. Gravity is set back to bottom
                        // here, and case 2 sets it back to centre on every show.
                        if (mainToast == null) {
                            mainToast = new Toast(GamefyApp.application);
                            mainToast.setDuration(Toast.LENGTH_SHORT);
                            mainToast.setGravity(Gravity.BOTTOM, 0, PhoneUtil.dipToPixel(60.0f, GamefyApp.application));
                            View view=LayoutInflater.from(GamefyApp.application).inflate(R.layout.view_toast, null);
                            mainToast.setView(view);
                        }
                        // The custom view holds a text view and an icon; this branch hides the
                        // icon so only text shows.
                        if (msg.obj != null) {
                            DLOG.d("toast", "msg:" + msg.obj.toString());
                            View view=mainToast.getView();
                            TextView textView=(TextView)view.findViewById(R.id.toast);
                            textView.setText(msg.obj.toString());

                            ImageView imageView=(ImageView)view.findViewById(R.id.icon_tip);

                            imageView.setVisibility(View.GONE);

                            // Text that StringUtil.isEmpty reports as empty is still set on the
                            // view, but no toast is shown.
                            if (!StringUtil.isEmpty(msg.obj.toString())) {
                                mainToast.setGravity(Gravity.BOTTOM, 0, PhoneUtil.dipToPixel(60.0f, GamefyApp.application));
                                mainToast.show();
                            }
                            }
                        } else {
                                // System toast branch, reached only through showSystemToast, whose
                                // null check keeps msg.obj non-null here.
                                Toast toast = Toast.makeText(GamefyApp.application,msg.obj.toString(), Toast.LENGTH_SHORT);
                                toast.show();
                            }

                    break;
                case 1://带icon又居中位置
                    if (mainToast == null) {
                        mainToast = new Toast(GamefyApp.application);
                        mainToast.setDuration(Toast.LENGTH_SHORT);
                        mainToast.setGravity(Gravity.CENTER, 0, 0);
                        View view=LayoutInflater.from(GamefyApp.application).inflate(R.layout.view_toast, null);
                        mainToast.setView(view);
                    }
                    // For code 1, obj must be the Bundle built by showTipToast.
                    if (msg.obj != null) {
                        Bundle bundle=(Bundle)msg.obj;
                        String str=bundle.getString("text");
                        int icom=bundle.getInt("icon");

                        View view=mainToast.getView();
                        TextView textView=(TextView)view.findViewById(R.id.toast);
                        textView.setText(str);

                        ImageView imageView=(ImageView)view.findViewById(R.id.icon_tip);
                        // The icon is set from the resource id and made visible again, since codes
                        // 0 and 2 hide it for text-only messages.
                        imageView.setImageResource(icom);
                        imageView.setVisibility(View.VISIBLE);

                        if (!StringUtil.isEmpty(str)) {
                            mainToast.show();
                        }
                    }

                    break;
                case 2://居中,可带icon
                    if (mainToast == null) {
                        mainToast = new Toast(GamefyApp.application);
                        mainToast.setDuration(Toast.LENGTH_SHORT);
                        mainToast.setGravity(Gravity.CENTER, 0, 0);
                        View view=LayoutInflater.from(GamefyApp.application).inflate(R.layout.view_toast, null);
                        mainToast.setView(view);
                    }
                    if (msg.obj != null) {
                        DLOG.d("toast", "msg:" + msg.obj.toString());

                        // Code 2 takes either a plain String from showCenterToast, shown without
                        // an icon, or a Bundle from showTipToastAuto, shown with its icon.
                        if(msg.obj instanceof String){
                            View view=mainToast.getView();
                            TextView textView=(TextView)view.findViewById(R.id.toast);
                            textView.setText((String)msg.obj);

                            ImageView imageView=(ImageView)view.findViewById(R.id.icon_tip);
                            imageView.setVisibility(View.GONE);

                            if (!StringUtil.isEmpty(msg.obj.toString())) {
                                // Gravity is set again before every show because code 0 moves the
                                // shared toast to the bottom.
                                mainToast.setGravity(Gravity.CENTER, 0, 0);
                                mainToast.show();
                            }
                        }else{
                            Bundle bundle=(Bundle)msg.obj;
                            String str=bundle.getString("text");
                            int icom=bundle.getInt("icon");

                            View view=mainToast.getView();
                            TextView textView=(TextView)view.findViewById(R.id.toast);
                            textView.setText(str);

                            ImageView imageView=(ImageView)view.findViewById(R.id.icon_tip);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(icom);

                            if (!StringUtil.isEmpty(str)) {
                                mainToast.setGravity(Gravity.CENTER, 0, 0);
                                mainToast.show();
                            }
                        }
                    }

                    break;
            }

        }
    };


    /**
     * Code 2 with a String gives centred text without an icon.
     */
    public static void showCenterToast(String msg) {
        if (msg != null && GamefyApp.application != null) {
            messageHandler.obtainMessage(2,msg).sendToTarget();
        }
    }

    /**
     * Builds and shows the toast on the calling thread; view_toast_recommend is inflated only on
     * the first call, with the context passed then.
     */
    public static void showRecommendToast(Context context,String msg) {
        if(recommendToast==null){
            recommendToast = new Toast(context);
            recommendToast.setDuration(Toast.LENGTH_SHORT);
            View v=View.inflate(context, R.layout.view_toast_recommend, null);
            recommendText=(TextView)v.findViewById(R.id.toast);
            recommendToast.setView(v);

        }
        recommendText.setText(msg);

        recommendToast.show();

    }

    /**
     * Built from the application context on first use; later calls only replace the text.
     */
    public static void showYuyueToast(Context context,String msg) {
        if(yuyueToast==null){
            yuyueToast = new Toast(GamefyApp.application);
            yuyueToast.setDuration(Toast.LENGTH_SHORT);
            View v=View.inflate(GamefyApp.application, R.layout.view_toast_yuyue, null);
            yuyueText=(TextView)v.findViewById(R.id.toast);
            yuyueToast.setView(v);

        }
        yuyueText.setText(msg);

        yuyueToast.show();

    }

    /**
     * Shares yuyueToast and yuyueText with showYuyueToast and inflates view_toast_jiubi only while
     * yuyueToast is still null, so the layout shown comes from whichever of the two methods
     * created the toast first.
     */
    public static void showJiubiToast(Context context,String msg) {
        if(yuyueToast==null){
            yuyueToast = new Toast(context);
            yuyueToast.setDuration(Toast.LENGTH_SHORT);
            View v=View.inflate(context, R.layout.view_toast_jiubi, null);
            yuyueText=(TextView)v.findViewById(R.id.toast);
            yuyueToast.setView(v);

        }
        yuyueText.setText(msg);

        yuyueToast.show();

    }

}
