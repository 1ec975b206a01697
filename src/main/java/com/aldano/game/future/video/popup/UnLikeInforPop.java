/*
 * Shows a dropdown grid of reasons fetched from the server and reports the one the user taps. The
 * constructor builds the window and starts the reason request at once. setInformation and
 * setListener store the row and the callback that cancel() later passes back unchanged. Tapping a
 * cell calls cancel(), which either hands the reason straight to the listener or first posts it to
 * the server with the item's numeric id and type, calling the listener only on a 200 reply.
 */
package com.aldano.game.future.video.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.Information;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.GsonUtils;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "Not interested" menu of a related video. The reasons come from the server; picking one tells
 * the server to stop showing that item (news_id, news_type) and then the listener, which hides
 * the row. "举报" goes to the listener only.
 */
public class UnLikeInforPop extends PopupWindow {

    /**
     * Passed as the tag of both server requests this popup makes.
     */
    private static final String TAG = "UnLikeInforPop";
    private final String newsId;
    private final String newsType;
    /**
     * Filled by the reason request; each entry becomes one cell in the grid.
     */
    private final List<UnLike> unLikes = new ArrayList<>();
    /**
     * Stored by setInformation and given to the listener untouched; until that is called, position
     * stays 0 and information stays null.
     */
    private int position;
    private Information information;
    private ICancelArticleListener listener;

    public interface ICancelArticleListener {
        void onCancel(int position, Information information, UnLike unLike);
    }

    /**
     * isFollow ("1" when the user follows the author) does not change the menu.
     */
    public UnLikeInforPop(Context context, String newsId, String newsType, String isFollow) {
        super(context);
        this.newsId = newsId;
        this.newsType = newsType;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_unlike, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, is what lets the outside-touch setting
        // below dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        RecyclerView recyclerView = contentView.findViewById(R.id.mRecycleView);
        // Three reasons per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        final UnLikeAdapter adapter = new UnLikeAdapter(unLikes);
        recyclerView.setAdapter(adapter);
        // The reasons are requested once, as the popup is built, so a popup shown before the reply
        // arrives opens with an empty grid.
        API_Information.ins().getTags(TAG, UserManager.ins().getUid(), 0, 100, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean next) {
                if (code == 200 && response != null) {
                    // Only a 200 reply with a body replaces the list; any other reply leaves the
                    // grid as it was.
                    unLikes.clear();
                    JSONArray list = response.optJSONArray("list");
                    // A reply without a "list" array leaves the grid empty after the clear above.
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            unLikes.add(GsonUtils.json2Bean(list.optJSONObject(i).toString(), UnLike.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    public void setInformation(int position, Information information) {
        this.position = position;
        this.information = information;
    }

    public void setListener(ICancelArticleListener listener) {
        this.listener = listener;
    }

    public void showFun(View anchor) {
        showAsDropDown(anchor);
    }

    private void cancel(final UnLike unLike) {
        // The reason is matched by its name text; this one skips the server and goes to the
        // listener at once.
        if ("举报".equals(unLike.getName())) {
            if (listener != null) {
                listener.onCancel(position, information, unLike);
            }
            return;
        }
        int objId = 0;
        int type = 0;
        // A newsId or newsType that is not an integer leaves its number at 0, and the request is
        // still sent.
        try {
            objId = Integer.parseInt(newsId);
            type = Integer.parseInt(newsType);
        } catch (Exception e) {
        }
        API_Information.ins().cancelArticle(TAG, UserManager.ins().getUid(), objId, type, unLike.getTid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean next) {
                // Any code other than 200 leaves the listener uncalled, so the row stays.
                if (code == 200 && listener != null) {
                    listener.onCancel(position, information, unLike);
                }
                return false;
            }
        });
    }

    private class UnLikeAdapter extends BaseRecyclerAdapter<UnLike, BaseRecyclerAdapter.BaseRecyclerViewHolder> {

        UnLikeAdapter(List<UnLike> list) {
            super(list);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_unlike, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, final UnLike unLike) {
            // A null entry gets neither text nor a click handler.
            if (unLike == null) {
                return;
            }
            ((TextView) holder.itemView.findViewById(R.id.txt_content)).setText(unLike.getName());
            // Each tap on a cell goes through cancel() with that cell's reason.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel(unLike);
                }
            });
        }
    }
}
