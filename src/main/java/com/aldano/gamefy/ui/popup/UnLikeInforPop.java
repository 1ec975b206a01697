/*
 * Callers bind an item with setTarget and a listener with setOnUnLikeListener before a reason is
 * tapped. The constructor starts the tag request at once, so the grid stays empty until the server
 * answers. show() places the popup above or below the anchor depending on how much room is left
 * under it. Tapping a reason either reports it straight to the listener or first posts it to the
 * server with the target's id and type, and notifies and dismisses only on a 200 response.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Popup listing "not interested" reasons fetched from the server in a 3-column grid. It dims the
 * activity when shown and restores it on dismiss. The context must be an Activity, or the
 * casts fail.
 */
public class UnLikeInforPop extends PopupWindow {
    /**
     * Passed as the first argument of both API calls made by this popup.
     */
    private final static String TAG = "UnLikeInforPop";

    /**
     * Assumed popup height of 118 dp in pixels, used only by show() for the placement test and
     * offset. It is not set on the window here.
     */
    private int popupHeight;
    /**
     * The anchor is taken to be 50 dp tall when show() measures the room below it.
     */
    private int anchorHeight;
    /**
     * This list is shared with the adapter. The tag response refills it in place, and the adapter
     * is then notified.
     */
    private List<UnLike> unLikes = new ArrayList<>();
    private OnUnLikeListener listener;
    private int position;
    private Information information;
    private Context hostContext;


    /**
     * information must be non-null before a reason other than the one matched by name is tapped,
     * because its id and type are read for the server call.
     */
    public void setTarget(int position, Information information) {
        this.position = position;
        this.information = information;
    }

    public void setOnUnLikeListener(OnUnLikeListener listener) {
        this.listener = listener;
    }

    public interface OnUnLikeListener {
        void onCancel(int postion, Information article, UnLike unLike);
    }


    public UnLikeInforPop(Context context) {
        this(context, null);


    }

    public UnLikeInforPop(final Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;

        popupHeight = (int) DensityUtil.dpToPx(context.getResources(), 118);
        anchorHeight = (int) DensityUtil.dpToPx(context.getResources(), 50);

        View anchorView = LayoutInflater.from(context).inflate(R.layout.pop_unlike, null);
        // Content width is the screen width minus 30 dp. For example, 1080 px at density 3 gives
        // 1080 − 90 = 990 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((GamefyApp.getScreenWidth() - (int) DensityUtil.dpToPx(context.getResources(), 30)), ViewGroup.LayoutParams.WRAP_CONTENT);
        anchorView.setLayoutParams(layoutParams);
        setContentView(anchorView);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        // Dimming is applied in show(), so each showing dims the window.
        setOutsideTouchable(true);
        setFocusable(true);

        // Runs on every dismissal, including outside touches, and puts the activity back to full
        // alpha.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        RecyclerView recyclerView = (RecyclerView) anchorView.findViewById(R.id.mRecycleView);
        // A three-column grid, so reasons fill rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(getContentView().getContext(), 3));
        final UnLikeAdapter adapter = new UnLikeAdapter(getContentView().getContext(), unLikes);
        recyclerView.setAdapter(adapter);

        // One request per instance, made in the constructor. The 0 and 100 are passed to getTags
        // exactly as written.
        API_Information.ins().getTags(TAG, UserManager.ins().getUid(), 0, 100, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean next) {
                if (code == 200) {
                    // Clearing first makes a response replace the list instead of appending to it.
                    // Non-200 responses leave the grid as it was.
                    unLikes.clear();
                    //加载数据
                    JSONArray list = response.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            UnLike unLike=new Gson().fromJson(list.optJSONObject(i).toString(),UnLike.class);
                            unLikes.add(unLike);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }


    public void show(View anchor) {
        // Dims the activity to 0.4 alpha each time the popup is shown, before it is placed.
        final WindowManager.LayoutParams lp = ((Activity) hostContext).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) hostContext).getWindow().setAttributes(lp);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example at density 3 on a 1920 px screen, so anchorHeight is 150 and popupHeight is 354.
        // An anchor at y=1700 leaves 1920−1700−150 = 70 < 354, so the popup goes above with TOP
        // offset 1700−354−1 = 1345. An anchor at y=400 leaves 1370, so the BOTTOM offset is
        // 1920−400−354−45−1 = 1120.
        if (GamefyApp.getScreenHeight() - location[1] - anchorHeight < popupHeight) {
            showAtLocation(anchor, Gravity.TOP, 0,
                    location[1] - popupHeight - 1
            );
        } else {
            showAtLocation(anchor, Gravity.BOTTOM, 0,
                    GamefyApp.getScreenHeight() - location[1] - popupHeight - (int) DensityUtil.dpToPx(getContentView().getResources(), 15) - 1
            );
        }
    }

    /**
     * Binds each reason's name and attaches a click handler that reads the popup's position,
     * information and listener.
     */
    private class UnLikeAdapter extends BaseRecyclerAdapter<UnLike, UnLikeAdapter.UnLikeViewHolder> {
        private Context context;

        public UnLikeAdapter(Context context, List<UnLike> list) {
            super(list);
            this.context = context;
        }

        @Override
        public UnLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnLikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_unlike, null));
        }


        @Override
        public void onBindViewHolder(UnLikeViewHolder viewHolder, int position, final UnLike unLike) {
            // A null item gets no text or click handler here.
            if (unLike != null) {
                viewHolder.contentText.setText(unLike.getName());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The reason matched by this literal name skips the server and goes
                        // straight to the listener and dismiss.
                        if (unLike.getName().equals("举报")) {
                            if (listener != null) {
                                listener.onCancel(UnLikeInforPop.this.position, information, unLike);
                            }
                            dismiss();
                        } else {
                            // Other reasons are posted with the target's object id cast to int,
                            // its type and the reason's tid. The popup stays open unless the
                            // server answers 200.
                            API_Information.ins().cancelArticle(TAG, UserManager.ins().getUid(), (int) information.getObjId(), information.getType(), unLike.getTid(), new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean next) {
                                    if (code == 200) {
                                        if (listener != null) {
                                            listener.onCancel(UnLikeInforPop.this.position, information, unLike);
                                        }
                                        dismiss();
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Caches the text view that onBindViewHolder fills with the reason name.
         */
        public class UnLikeViewHolder extends BaseRecyclerViewHolder {
            TextView contentText;

            public UnLikeViewHolder(View itemView) {
                super(itemView);
                contentText = (TextView) itemView.findViewById(R.id.txt_content);
            }
        }
    }

}
