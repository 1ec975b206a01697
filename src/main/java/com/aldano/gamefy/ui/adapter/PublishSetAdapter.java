/*
 * Shows a user's own publish items (PublishBox) as rows with a cover, a title, the creation time
 * with a status label and, for published items, a bar of counts. The "more" button opens a bottom
 * popup whose choices depend on the item's check status and on whether its subtitle equals "1".
 * Each action except edit calls API_Publish.publishCheck with the item's aid and a target value:
 * delete sends 0, publish sends 1 and take offline sends 4. On a 200 response the adapter reports
 * the row's position through OnItemRemovedListener, and on any other code it shows the server
 * message as a toast. The adapter never changes its own data list, so the listener's owner must
 * remove or reload the row.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Publish;
import com.aldano.gamefy.server.entry.PublishBox;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.activity.PublishPreActivity;
import com.aldano.gamefy.ui.popup.ReportPopup2;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布集合列表适配器
 */
public class PublishSetAdapter extends BaseRecyclerAdapter<PublishBox, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    /**
     * The simple class name, passed as the first argument of every publishCheck request this
     * adapter makes.
     */
    private static final String tag= PublishSetAdapter.class.getSimpleName();
    /**
     * Used for image loading, popups, toasts' message strings and activity starts; it is also cast
     * to Activity before any popup is shown, so it must be an Activity.
     */
    private Context context;
    /**
     * May be null; every response callback checks it before use, so server actions still run
     * without it but nothing is told to update the list.
     */
    private OnItemRemovedListener listener;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, PublishBox item) {
        // The cast holds because onCreateViewHolder only ever creates PublishViewHolder instances.
        bindItem((PublishViewHolder)holder, position, item);
    }

    public PublishSetAdapter(Context context, List<PublishBox> objects, OnItemRemovedListener listener) {
        super(objects);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PublishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_box, null);
        PublishViewHolder holder = new PublishViewHolder(convertView);
        return holder;
    }

    /**
     * A null box leaves the holder exactly as it was last bound. Every visibility below is set in
     * both branches because holders are recycled, and a row left hidden by an earlier item would
     * otherwise stay hidden.
     */
    public void bindItem(final PublishViewHolder holder, final int position, final PublishBox box) {

        if (box != null) {
            // Only the last row hides its divider: with 5 items, position 4 hides it and positions
            // 0 to 3 show it.
            if (position == getDataList().size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The cover tries headpic first, then headpic1, showing ic_def_cover while an image
            // loads; with both empty it falls back to the app icon resource.
            if (!TextUtils.isEmpty(box.getHeadpic()))
                ImageLoader.getInstance().displayImage(context, box.getHeadpic(), R.drawable.ic_def_cover, holder.cover);
            else if(!TextUtils.isEmpty(box.getHeadpic1()))
                ImageLoader.getInstance().displayImage(context, box.getHeadpic1(), R.drawable.ic_def_cover, holder.cover);
            else {
                holder.cover.setImageResource(R.drawable.ic_launcher);
            }
            // A subtitle of exactly "1" shows the play icon, and the same check also trims the
            // popup menus and turns off the row tap further down.
            if(TextUtils.equals(box.getSubtitle(),"1")){
                holder.playIcon.setVisibility(View.VISIBLE);
            }else {
                holder.playIcon.setVisibility(View.GONE);
            }
            holder.title.setText(box.getTitle());
            // The label starts as "草稿" (draft), so a status outside 0 to 4 keeps that label and
            // falls to the last branch, which only hides the bottom bar.
            String status = "草稿";
            if (box.getCheckStatus()==3){
                status = "草稿";
                holder.bottomBar.setVisibility(View.GONE);
            }else if (box.getCheckStatus()==1){
                status = "已发布";
                // Only published items (status 1) show the bottom bar with comment and view
                // counts.
                holder.bottomBar.setVisibility(View.VISIBLE);
                holder.commentCountText.setText(String.valueOf(box.getCommentNum()));
                holder.viewCountText.setText(String.valueOf(box.getViewNum()));
                // The recommend count is always the literal 0; nothing is read from the box for
                // it.
                holder.recommendText.setText(String.valueOf(0));
            }else if (box.getCheckStatus()==2){
                status = "未通过";
                holder.bottomBar.setVisibility(View.GONE);
            }else if (box.getCheckStatus()==4) {
                status = "已下线";
                holder.bottomBar.setVisibility(View.GONE);
            }else if (box.getCheckStatus()==0) {
                status = "审核中";
                holder.bottomBar.setVisibility(View.GONE);
            }else {
                holder.bottomBar.setVisibility(View.GONE);
            }
            // The creation time is multiplied by 1000L to turn seconds into milliseconds as a
            // long, so 1,700,000,000 becomes 1,700,000,000,000 without int overflow; the status
            // label is appended after two spaces.
            holder.time.setText(TimeUtil.formatDate3(context, box.getCtime() * 1000L) + "  " + status);
            // Items under review (status 0) get no "more" button, so they offer no actions until
            // their status changes.
            if (box.getCheckStatus()==0){
                holder.moreButton.setVisibility(View.GONE);
            }
            else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            // The click reads box.getCheckStatus() at the time of the tap, not at bind time.
            // Statuses 3, 1, 2 and 4 each build their own menu; any other visible status matches
            // no branch and the tap does nothing.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (box.getCheckStatus()==3){
                        //草稿
                        ReportPopup2 popup = new ReportPopup2(context);
                        // Draft branch. A fresh popup and item list are built on each tap, so
                        // menus never carry over choices from an earlier tap.
                        popup.setAnchorView(null);
                        List<String> items = new ArrayList<String>();
                        // With subtitle "1" the draft menu has only "删除" (delete), so the listener
                        // ignores the index and any selection deletes.
                        if(TextUtils.equals(box.getSubtitle(),"1")){
                            items.add("删除");
                            popup.setItems(items, new ReportPopup2.IndexListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    // Sends 0 for delete. On 200 the position captured at bind
                                    // time goes to the listener; otherwise the server's message is
                                    // shown and the row stays.
                                    API_Publish.ins().publishCheck(tag, box.getAid(), 0, new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                            if (error_code == 200){
                                                if(listener!=null){
                                                    listener.onItemRemoved(position);
                                                }
                                            } else {
                                                ToastUtils.showToast(msg);
                                            }
                                            return false;
                                        }
                                    });
                                }
                            });
                        }
                        else {
                            // Order matters: index 0 is "编辑" (edit) and index 1 is "删除" (delete),
                            // and the checks in the listener below rely on it.
                            items.add("编辑");
                            items.add("删除");
                            popup.setItems(items, new ReportPopup2.IndexListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    if (index==0){
                                        // Edit only opens the editor with this box; no request is
                                        // sent and the listener is not called.
                                        PublishActivity.startFromBox(context, box);
                                    }
                                    else if (index==1){
                                        API_Publish.ins().publishCheck(tag, box.getAid(), 0, new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                                if (error_code == 200){
                                                    if(listener!=null){
                                                        listener.onItemRemoved(position);
                                                    }
                                                } else {
                                                    ToastUtils.showToast(msg);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // Shown at the bottom of the activity's decor view; the cast throws if
                        // context is not an Activity.
                        popup.showAtBottom(((Activity)context).getWindow().getDecorView(), true);
                    }
                    else if (box.getCheckStatus()==1){

                        // Published branch: the only choice is "下线" (take offline), which sends 4.
                        ReportPopup2 popup = new ReportPopup2(context);
                        popup.setAnchorView(null);
                        List<String> items = new ArrayList<String>();
                        items.add("下线");
                        popup.setItems(items, new ReportPopup2.IndexListener() {
                            @Override
                            public void onIndexSelected(final int index) {
                                if (index == 0) {
                                    API_Publish.ins().publishCheck(tag, box.getAid(), 4, new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                            if (error_code == 200){
                                                if(listener!=null){
                                                    listener.onItemRemoved(position);
                                                }
                                                // Sent only after a successful take offline, with 1
                                                // as its last argument; the publish actions below
                                                // send the same event with 3.
                                                EventManager.ins().sendEvent(12324,0,0,1);
                                            } else {
                                                ToastUtils.showToast(msg);
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });

                        popup.showAtBottom(((Activity)context).getWindow().getDecorView(), true);
                    }
                    else if (box.getCheckStatus()==2){
                        //未通过
                        ReportPopup2 popup = new ReportPopup2(context);
                        // Rejected branch (status 2): the menus and actions are the same as for
                        // drafts, with delete only for subtitle "1" and edit then delete
                        // otherwise.
                        popup.setAnchorView(null);
                        List<String> items = new ArrayList<String>();
                        if(TextUtils.equals(box.getSubtitle(),"1")){
                            items.add("删除");
                            popup.setItems(items, new ReportPopup2.IndexListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    API_Publish.ins().publishCheck(tag, box.getAid(), 0, new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                            if (error_code == 200){
                                                if(listener!=null){
                                                    listener.onItemRemoved(position);
                                                }
                                            } else {
                                                ToastUtils.showToast(msg);
                                            }
                                            return false;
                                        }
                                    });
                                }
                            });
                        }
                        else {
                            // Index 0 edits and index 1 deletes, matching the order added here.
                            items.add("编辑");
                            items.add("删除");
                            popup.setItems(items, new ReportPopup2.IndexListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    if (index==0){
                                        PublishActivity.startFromBox(context, box);
                                    }
                                    else if (index==1){
                                        API_Publish.ins().publishCheck(tag, box.getAid(), 0, new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                                if (error_code == 200){
                                                    if(listener!=null){
                                                        listener.onItemRemoved(position);
                                                    }
                                                } else {
                                                    ToastUtils.showToast(msg);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // Same bottom popup display as the other branches, with the same need for
                        // an Activity context.
                        popup.showAtBottom(((Activity)context).getWindow().getDecorView(), true);
                    }
                   else if (box.getCheckStatus()==4){
                        //已下线
                        ReportPopup2 popup = new ReportPopup2(context);
                        // Offline branch (status 4): the menus add "发布" (publish) so the item can
                        // go live again.
                        popup.setAnchorView(null);
                        List<String> items = new ArrayList<String>();
                        // With subtitle "1" the menu is publish at index 0 and delete at index 1,
                        // with no edit choice.
                        if(TextUtils.equals(box.getSubtitle(),"1")){
                            items.add("发布");
                            items.add("删除");
                            popup.setItems(items, new ReportPopup2.IndexListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    if (index==0){
                                        // Publishing needs a non-empty title, a template other
                                        // than 0 and non-empty app content, checked in that order.
                                        // The first failure shows the same "edit first" toast and
                                        // sends no request; for example, a box with a title but
                                        // template 0 stops at the second check.
                                        if(TextUtils.isEmpty(box.getTitle())){
                                            ToastUtils.showToast("格式不符合要求,请先编辑");
                                        }else if(box.getTemplate()==0) {
                                            ToastUtils.showToast("格式不符合要求,请先编辑");
                                        }else if(TextUtils.isEmpty(box.getContentApp())) {
                                            ToastUtils.showToast("格式不符合要求,请先编辑");
                                        }else {
                                            // Sends 1 to publish. On 200 the listener gets the
                                            // position and the event is sent with 3 as its last
                                            // argument.
                                            API_Publish.ins().publishCheck(tag, box.getAid(), 1, new JsonResponseCallback() {
                                                @Override
                                                public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                                    if (error_code == 200){
                                                        if(listener!=null){
                                                            listener.onItemRemoved(position);
                                                        }
                                                        EventManager.ins().sendEvent(12324,0,0,3);
                                                    } else {
                                                        ToastUtils.showToast(msg);
                                                    }
                                                    return false;
                                                }
                                            });
                                        }

                                    }
                                    else if (index==1){
                                        // Index 1 in this shorter menu is delete, which sends 0.
                                        API_Publish.ins().publishCheck(tag, box.getAid(), 0, new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                                if (error_code == 200){
                                                    if(listener!=null){
                                                        listener.onItemRemoved(position);
                                                    }
                                                } else {
                                                    ToastUtils.showToast(msg);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        else {
                            // Without subtitle "1" the indices shift: 0 edits, 1 publishes and 2
                            // deletes, so the branches below check 0, 1 and 2 in that order.
                            items.add("编辑");
                            items.add("发布");
                            items.add("删除");
                            popup.setItems(items, new ReportPopup2.IndexListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    if (index==0){
                                        PublishActivity.startFromBox(context, box);
                                    }else if (index==1){
                                        // The same three checks as the shorter menu guard
                                        // publishing here.
                                        if(TextUtils.isEmpty(box.getTitle())){
                                            ToastUtils.showToast("格式不符合要求,请先编辑");
                                        }else if(box.getTemplate()==0) {
                                            ToastUtils.showToast("格式不符合要求,请先编辑");
                                        }else if(TextUtils.isEmpty(box.getContentApp())) {
                                            ToastUtils.showToast("格式不符合要求,请先编辑");
                                        }else {
                                            API_Publish.ins().publishCheck(tag, box.getAid(), 1, new JsonResponseCallback() {
                                                @Override
                                                public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                                    if (error_code == 200){
                                                        if(listener!=null){
                                                            listener.onItemRemoved(position);
                                                        }
                                                        EventManager.ins().sendEvent(12324,0,0,3);
                                                    } else {
                                                        ToastUtils.showToast(msg);
                                                    }
                                                    return false;
                                                }
                                            });
                                        }

                                    }
                                    else if (index==2){
                                        // Index 2 is delete in this three-item menu.
                                        API_Publish.ins().publishCheck(tag, box.getAid(), 0, new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                                                if (error_code == 200){
                                                    if(listener!=null){
                                                        listener.onItemRemoved(position);
                                                    }
                                                } else {
                                                    ToastUtils.showToast(msg);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        popup.showAtBottom(((Activity)context).getWindow().getDecorView(), true);
                    }
                }
            });

            // Tapping the row opens the preview, except for items whose subtitle is "1", where the
            // tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.equals(box.getSubtitle(), "1"))
                        PublishPreActivity.start(context, box);
                }
            });
        }
    }


    /**
     * Looks up every row view once from item_publish_box so that binding only sets values. The
     * field names are what bindItem uses to set data.
     */
    static class PublishViewHolder extends BaseRecyclerViewHolder {
        ImageView playIcon;
        RoundedImageView cover;
        TextView title;
        TextView time;
        ImageView moreButton;
        View divider;
        LinearLayout bottomBar;
        TextView recommendText;
        TextView viewCountText;
        TextView commentCountText;

        public PublishViewHolder(View view) {
            super(view);
            playIcon = (ImageView) view.findViewById(R.id.iv_play);
            cover = (RoundedImageView) view.findViewById(R.id.img_box);
            title = (TextView) view.findViewById(R.id.txt_title);
            time = (TextView) view.findViewById(R.id.txt_time);
            moreButton = (ImageView) view.findViewById(R.id.img_more);
            divider = view.findViewById(R.id.line);
            bottomBar = (LinearLayout) view.findViewById(R.id.ll_bottom);
            recommendText = (TextView) view.findViewById(R.id.txt_tuijian);
            viewCountText = (TextView) view.findViewById(R.id.txt_liulan);
            commentCountText = (TextView) view.findViewById(R.id.txt_pinglun);
        }
    }

    /**
     * Called after a successful delete, take offline or publish, with the position the row had
     * when it was last bound. The adapter leaves its list untouched, so the implementer must
     * remove the item or reload.
     */
    public interface OnItemRemovedListener {
        void onItemRemoved(int position);
    }
}
