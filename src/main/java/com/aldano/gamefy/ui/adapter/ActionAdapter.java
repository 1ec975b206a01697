/*
 * Binds a list of ActionEntry posts into recycler rows. Each row shows the shared avatar and name,
 * the post time and title, an image grid parsed from the JSON content, and a growing list of
 * replies. Clicks on the header, the title or a reply store that row's holder and action in
 * adapter fields and send an event through EventManager. commentListener, once registerListener
 * has been called, reads those fields to add a newly posted comment to the same row. Reply rows
 * start with at most two visible and grow by up to five per tap on a trailing "more" view, and
 * each action's allNums records how many are shown.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ActionEntry;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.popup.DeletePop;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a user's action posts, with their images and replies.
 */
public class ActionAdapter extends BaseRecyclerAdapter {
    /**
     * One avatar URL, and with userName one display name, used for every row, so all posts in this
     * adapter show the same poster.
     */
    private String avatarUrl;
    /**
     * Written into every row's userLevel text as a plain number, so it is the same on all rows.
     */
    private int likeCount;
    private final String userName;
    /**
     * Fixed in the constructor; when true, each row shows the more button that opens a DeletePop.
     */
    private boolean showMenu=false;
    /**
     * Holder and action of the row whose header, title or reply was last tapped. commentListener
     * adds event 12304 comments to this row. Both stay null until the first such tap, and the
     * listener does nothing before then.
     */
    private ActionViewHolder holder;
    private ActionEntry currentAction;
    private Context context;
    /**
     * View passed to DeletePop.showAtLocation. It is only set through setAnchorView, so it must be
     * supplied before any more button is tapped.
     */
    private View anchorView;

    /**
     * Handed to every DeletePop built from a row's more button.
     */
    private DeletePop.OnDeleteListener popupListener;


    /**
     * items goes to the base adapter. context is used for inflating, image loading and starting
     * the preview screen, and is later cast to Activity, so it must be an Activity.
     */
    public ActionAdapter(Context context, List<ActionEntry> items, String avatarUrl, String userName, int likeCount, boolean showMenu, DeletePop.OnDeleteListener popupListener) {
        super(items);
        this.avatarUrl = avatarUrl;
        this.likeCount = likeCount;
        this.userName = userName;
        this.showMenu=showMenu;
        this.context = context;
        this.popupListener = popupListener;
    }

    /**
     * Inflates cell_action with a null parent, so the root's XML layout attributes are not applied
     * and the RecyclerView supplies default params.
     */
    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_action, null));
    }

    /**
     * The casts assume every item is an ActionEntry and every holder came from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindItem((ActionViewHolder) holder, position, (ActionEntry) item);
    }

    /**
     * Until this runs, posted comments never reach the rows. Pair it with unregisterListener so
     * this adapter stops receiving event 12304 when the screen goes away.
     */
    public void registerListener() {
        EventManager.ins().registListener(12304, commentListener);
    }

    public void unregisterListener() {
        EventManager.ins().removeListener(12304, commentListener);
    }

    /**
     * Looks up the views of one cell_action row once, so bindItem can reuse them each time the
     * holder is recycled.
     */
    class ActionViewHolder extends BaseRecyclerViewHolder {

        RelativeLayout topLayout;
        ImageView moreButton;
        FrameLayout contentLayout;
        RoundedImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView commentText;
        ExpandableTextView contentText;
        WrapRecyclerView itemsRecycler;
        LinearLayout replyContainer;
        RoundedImageView coverImage;
        TextView userLevel;
        /**
         * Shown in place of contentText when the action has no title.
         */
        View tempView;
        public ActionViewHolder(View itemView) {
            super(itemView);
            tempView = itemView.findViewById(R.id.temp_view);
            userLevel=(TextView) itemView.findViewById(R.id.user_lv);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.fl_content);
            avatar = (RoundedImageView) itemView.findViewById(R.id.ri_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            contentText = (ExpandableTextView) itemView.findViewById(R.id.view_expandable);
            itemsRecycler = (WrapRecyclerView) itemView.findViewById(R.id.rv_more);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.ri_cover);
            replyContainer = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        }
    }

    /**
     * Rebuilds every part of the row and re-sets all click listeners on each bind, because holders
     * are recycled. The listeners capture this bind's holder and action as finals. A null action
     * leaves the row with whatever a previous bind put there.
     */
    public void bindItem( final ActionViewHolder holder, final int position, final ActionEntry action) {
        if (action != null) {

            if (!TextUtils.isEmpty(action.getContent())) {
                holder.contentLayout.setVisibility(View.VISIBLE);
                // The content string is parsed on every bind into Items, whose entries drive the
                // image grid. Each entry's getContent is later used as the big image URL.
                final Items items = new Gson().fromJson(action.getContent(), Items.class);
                // Removes only the first entry of type 1. The break is required because removing
                // from the list inside a for-each would make the next iteration throw
                // ConcurrentModificationException. Any later type-1 entries stay in the grid.
                for (Items.Pentry item : items.getItems()) {
                    if (item.getType() == 1){
                        items.getItems().remove(item);
                        break;
                    }
                }
                if (items.getItems() == null || items.getItems().size() == 0) {
                    holder.contentLayout.setVisibility(View.GONE);
                    //没有图片。隐藏
                }else if (items.getItems().size() > 0) {
                    ImageGridAdapter2 adapterII = new ImageGridAdapter2(context, items.getItems());
                    // Four images are laid out two per row (2x2); any other count uses three
                    // columns.
                    int rc = (items.getItems().size() == 4) ? 2 : 3;
                    GridLayoutManager mgr = new GridLayoutManager(context, rc);
                    holder.itemsRecycler.setLayoutManager(mgr);

                    holder.itemsRecycler.setNestedScrollingEnabled(false);
                    holder.itemsRecycler.setAdapter(adapterII);

                    // The grid width is narrowed for four images so that two columns keep the cell
                    // size of a three-column grid. For example, with a 1080px screen and density
                    // 3: x = (1080 - 255) / 3 = 275, so the width is 1080 - 240 - 275 = 565px.
                    // Other counts get 1080 - 210 = 870px.
                    if (items.getItems().size() == 4) {
                        int x = GamefyApp.getScreenWidth() - DensityUtil.dpToPx(85, context);
                        x = x / 3;
                        holder.itemsRecycler.getLayoutParams().width = GamefyApp.getScreenWidth() - DensityUtil.dpToPx(80, context) - x;
                    } else {
                        holder.itemsRecycler.getLayoutParams().width = GamefyApp.getScreenWidth() - DensityUtil.dpToPx(70, context);
                    }

                    // Tapping any image opens the preview at that index, with the full image list.
                    adapterII.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int p, long id) {
                            // Every ImageInfo gets the tapped cell's width, height and window
                            // position, not those of its own image, so all entries carry the same
                            // geometry.
                            List<ImageInfo> imageInfoList = new ArrayList<>();
                            for (int i = 0; i < items.getItems().size(); i++) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.bigImageUrl = items.getItems().get(i).getContent();
                                imageInfo.imageViewWidth = view.getWidth();
                                imageInfo.imageViewHeight = view.getHeight();

                                int[] points = new int[2];
                                view.getLocationInWindow(points);

                                imageInfo.imageViewX = points[0];
                                imageInfo.imageViewY = points[1];

                                imageInfoList.add(imageInfo);
                            }

                            // The extras hold the list under IMAGE_INFO, the tapped index under
                            // CURRENT_ITEM, and the action's tid and title under the share keys.
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
                            bundle.putInt("CURRENT_ITEM", p);
                            bundle.putInt("share_tid", action.getTid());
                            bundle.putString("share_title",action.getTitle());
                            intent.putExtras(bundle);

                            // Because of the cast, context must be an Activity.
                            // overridePendingTransition(0, 0) turns off the default window
                            // transition for this launch.
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    });
                }
            } else {
                holder.contentLayout.setVisibility(View.GONE);
            }

            // The button's visibility is set in both branches, so a recycled row never keeps the
            // previous row's state.
            if (showMenu) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on every tap, carrying the position captured when
                        // this row was bound.
                        DeletePop deletePop = new DeletePop(context,position);
                        deletePop.setOnDeleteListener(popupListener);

                        int[] points = new int[2];
                        holder.moreButton.getLocationInWindow(points);
                        // The popup is pinned to the top right of anchorView and dropped to the
                        // button's window Y plus 18dp. For example, a button at y = 600px with
                        // density 3 puts it at 654px.
                        deletePop.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, points[1] + DensityUtil.dpToPx(18,context));
                    }
                });
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }

           // Tapping the header stores this row and action so that a comment posted next lands
           // here, then sends event 12327 with the action.
           holder.topLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   ActionAdapter.this.holder = holder;
                   ActionAdapter.this.currentAction = action;

                   EventManager.ins().sendEvent(12327, 0, 0, action);
               }
           });
            // Same behaviour as the header tap, so tapping the title text also selects this row
            // and action.
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionAdapter.this.holder = holder;
                    ActionAdapter.this.currentAction = action;

                    EventManager.ins().sendEvent(12327, 0, 0, action);
                }
            });

            // Shows the adapter-wide likeCount, the same number on every row.
            holder.userLevel.setText(String.valueOf(likeCount));

            // With no title, tempView takes the place of the text view. Both views are set in each
            // branch so that recycled rows stay consistent.
            if (TextUtils.isEmpty(action.getTitle())){
                holder.tempView.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.GONE);
            }else {
                holder.tempView.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(action.getTitle());
            }

            // ctime is in seconds. The cast to long comes before multiplying by 1000, so any value
            // above about 2,147,483 does not overflow int.
            holder.timeText.setText(TimeUtil.formatInformationPostTime(context, (long)action.getCtime() * 1000));
            ImageLoader.getInstance().displayImage(context, avatarUrl, R.drawable.ic_def_avatar, holder.avatar);
            holder.nameText.setText(userName);
            // Clears reply views left by the holder's previous action before rebuilding them.
            holder.replyContainer.removeAllViews();
            // The tag tells the comment listener which action this row shows.
            holder.replyContainer.setTag(action);
            // Resets the shown-reply count on every bind, so a row scrolled back into view
            // collapses to its first two replies even if it was expanded.
            action.setAllNums(2);
            if (action.getComments()!=null&&action.getComments().size()>0){
                holder.replyContainer.setVisibility(View.VISIBLE);
                if (action.getComments() == null || action.getComments().size() <= 0) return;
                int s=action.getComments().size();
                // l is min(s, 2). For example, five comments give two rows and one comment gives
                // one row.
                int l=s>=2?2:s;
                for (int i = 0; i < l; i++) {
                    final View replyItemView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                    TextView replyTextView = (TextView) replyItemView.findViewById(R.id.tv_reply);
                    final ActionEntry.ActionComment comment = action.getComments().get(i);
                    String text = null;
                    String mainName = null;
                    // Type 0 renders as "name: content". Any other type renders as "name,
                    // separator, toName: content". mainName holds the part to be styled.
                    if (comment.getType()==0){
                        mainName = TextUtils.isEmpty(comment.getNickname())?"":comment.getNickname();
                        text = mainName+": "+comment.getContent();
                    }else {
                        mainName = comment.getNickname()+" \u56de\u590d "+comment.getToNickname();
                        text = mainName+": "+comment.getContent();
                    }
                    SpannableString ss = new SpannableString(text);
                    // The separator is four characters long (space, two characters, space), so
                    // index + 4 is where the reply target's name begins. For example, "Ann",
                    // separator, "Bob" gives index 3: offsets 0 to 3 and 7 to 10 become bold at
                    // 15dp, and ": content" stays plain.
                    int index = mainName.indexOf(" \u56de\u590d ");
                    if (index>0) {
                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else if (index==0){
                        // The separator sits at offset 0 only when the first nickname is empty.
                        // Styling then starts at offset 4 and runs to the end of the name part.
                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else if (index==-1){
                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    replyTextView.setText(ss);
                    // Tapping a reply stores this row and action, then sends event 12297 with the
                    // tapped comment.
                    replyItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionAdapter.this.holder = holder;
                            ActionAdapter.this.currentAction = action;
                            EventManager.ins().sendEvent(12297, 0, 0, comment);
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every row except the one at index s - 1 gets a 10dp bottom margin. When
                    // there are more than two comments, the second row therefore keeps its margin
                    // above the "more" view.
                    if (i!= s - 1) {
                        params.bottomMargin = DensityUtil.dpToPx(10, context);
                    }
                    holder.replyContainer.addView(replyItemView, params);
                }

                // The "more" view appears only when more than two comments exist. Its text is the
                // formatted string with the total comment count.
                if(action.getComments().size()>2){
                    View replyMoreView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply_more,null);
                    holder.replyContainer.addView(replyMoreView);
                    ((TextView)replyMoreView).setText(GamefyApp.getFormattedString(R.string.video_comment_more,action.getComments().size()));
                    replyMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Relies on the "more" view being the container's last child. It is
                            // removed, the new rows are appended, and it is re-added at the end
                            // only if comments remain hidden.
                            View oldMoreReplyView = holder.replyContainer.getChildAt(holder.replyContainer.getChildCount()-1);
                            holder.replyContainer.removeView(oldMoreReplyView);
                            // s is the new shown count. If allNums is 12 it is all comments;
                            // otherwise it is allNums + 5, capped at the total. For example, with
                            // 10 comments and allNums 2, s = 7, so indices 2 to 6 are added. The
                            // next tap gives s = 10 and adds indices 7 to 9.
                            int s = (action.getAllNums()==12)?action.getComments().size():(action.getComments().size()>=action.getAllNums()+5)?action.getAllNums()+5:action.getComments().size();
                            for(int i = action.getAllNums(); i < s; i++){
                                View replyItemView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply,null);
                                TextView replyTextView = (TextView) replyItemView.findViewById(R.id.tv_reply);
                                final ActionEntry.ActionComment comment = action.getComments().get(i);
                                String text = null;
                                String mainName = null;
                                if (comment.getType() == 0){
                                    mainName = TextUtils.isEmpty(comment.getNickname())?"":comment.getNickname();
                                    text = mainName+": "+comment.getContent();
                                }else {
                                    mainName = comment.getNickname()+" \u56de\u590d "+comment.getToNickname();
                                    text = mainName+": "+comment.getContent();
                                }
                                SpannableString ss = new SpannableString(text);
                                int index = mainName.indexOf(" \u56de\u590d ");
                                if (index>0) {
                                    ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }else if (index==0){
                                    ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }else if (index==-1){
                                    ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                replyTextView.setText(ss);
                                replyItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionAdapter.this.holder = holder;
                                        ActionAdapter.this.currentAction = action;

                                        EventManager.ins().sendEvent(12297, 0, 0,  comment);
                                    }
                                });

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Measured against the total list size, so only the last comment
                                // overall gets no bottom margin.
                                if (i!= action.getComments().size() - 1) {
                                    params.bottomMargin = DensityUtil.dpToPx(10, context);
                                }
                                if (i==0){
                                    params.topMargin = DensityUtil.dpToPx(10, context);
                                }
                                holder.replyContainer.addView(replyItemView, params);
                            }
                            // Recording s here is what lets the next tap continue from where this
                            // one stopped.
                            action.setAllNums(s);
                            if(action.getComments().size()>action.getAllNums()){
                                holder.replyContainer.addView(oldMoreReplyView);
                            }
                        }
                    });
                }
            }else {
                holder.replyContainer.setVisibility(View.GONE);
            }
        }
    }

    // Appends a newly posted comment to the action that was last clicked
    private EventListener commentListener = new EventListener() {
        // Works only on the holder and currentAction set by the last tap, and handles only event
        // 12304.
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object object) {
            switch (what) {
                case 12304:
                    final ActionEntry.ActionComment comment = (ActionEntry.ActionComment) object;
                    // Drops the event when it has no comment or no row has been tapped yet.
                    if (comment == null || holder == null || currentAction == null) break;
                    // Gives an action that came without comments an empty list, so the adds below
                    // can run.
                    if (currentAction.getComments() == null) {
                        currentAction.setComments(new ArrayList<ActionEntry.ActionComment>());
                    }
                    // Compares by reference with the tag set in bindItem, so a recycled holder now
                    // bound to another action fails this test.
                    if (holder.replyContainer.getTag() != currentAction) {
                        // The row now shows another action, so only the data takes the comment.
                        currentAction.getComments().add(comment);
                        break;
                    }
                    // The branch is chosen by the list size before the add. Sizes 0 or 1 append a
                    // visible row. Size 2 makes the new comment the third and hidden one, behind a
                    // new "more" view. If some are hidden (allNums below the size), only the count
                    // is refreshed. Otherwise the new comment is appended as a visible row.
                    if (currentAction.getComments().size()<2){
                        currentAction.getComments().add(comment);
                        // The container was GONE if the action had no comments when it was bound.
                        holder.replyContainer.setVisibility(View.VISIBLE);
                        View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply,null);
                        TextView replyText = (TextView) replyView.findViewById(R.id.tv_reply);
                        String text = null;
                        String mainName = null;
                        if (comment.getType() == 0){
                            mainName = TextUtils.isEmpty(comment.getNickname())?"":comment.getNickname();
                            text = mainName+": "+comment.getContent();
                        }else {
                            mainName = comment.getNickname()+" \u56de\u590d "+comment.getToNickname();
                            text = mainName+": "+comment.getContent();
                        }
                        // Builds the same styled "name: content" text as bindItem, using the same
                        // four-character separator offset.
                        SpannableString ss = new SpannableString(text);
                        int index = mainName.indexOf(" \u56de\u590d ");
                        if (index>0) {
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else if (index==0){
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else if (index==-1){
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        replyText.setText(ss);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Added with no margins, unlike the rows built in bindItem.
                        holder.replyContainer.addView(replyView,params);
                    }else if(currentAction.getComments().size()==2){
                        // The list now has three comments while allNums stays 2, so the new one is
                        // hidden and the "more" view is added to reveal it.
                        currentAction.getComments().add(comment);
                        // The fields are copied into finals because later taps overwrite them.
                        // Without the copies, this "more" view would expand whichever row was
                        // tapped last.
                        final ActionViewHolder rowHolder = holder;
                        final ActionEntry rowAction = currentAction;
                        View replyMoreView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply_more,null);
                        holder.replyContainer.addView(replyMoreView);
                        ((TextView)replyMoreView).setText(GamefyApp.getFormattedString(R.string.video_comment_more,currentAction.getComments().size()));
                        replyMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionViewHolder holder = rowHolder;
                                ActionEntry currentAction = rowAction;
                                View oldMoreReplyView = holder.replyContainer.getChildAt(holder.replyContainer.getChildCount()-1);
                                holder.replyContainer.removeView(oldMoreReplyView);
                                // Same expansion rule as in bindItem: up to five more rows per
                                // tap, or all of them once allNums is 12.
                                int s = (currentAction.getAllNums()==12)?currentAction.getComments().size():(currentAction.getComments().size()>=currentAction.getAllNums()+5)?currentAction.getAllNums()+5:currentAction.getComments().size();
                                for(int i = currentAction.getAllNums(); i < s; i++){
                                    View replyItemView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply,null);
                                    TextView replyTextView = (TextView) replyItemView.findViewById(R.id.tv_reply);
                                    final ActionEntry.ActionComment comment = currentAction.getComments().get(i);
                                    String text = null;
                                    String mainName = null;
                                    if (comment.getType() == 0){
                                        mainName = TextUtils.isEmpty(comment.getNickname())?"":comment.getNickname();
                                        text = mainName+": "+comment.getContent();
                                    }else {
                                        mainName = comment.getNickname()+" \u56de\u590d "+comment.getToNickname();
                                        text = mainName+": "+comment.getContent();
                                    }
                                    SpannableString ss = new SpannableString(text);
                                    int index = mainName.indexOf(" \u56de\u590d ");
                                    if (index>0) {
                                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }else if (index==0){
                                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }else if (index==-1){
                                        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                    replyTextView.setText(ss);
                                    replyItemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends only the event. It does not change holder or
                                            // currentAction, unlike the reply rows built in
                                            // bindItem.
                                            EventManager.ins().sendEvent(12297, 0, 0,  comment);
                                        }
                                    });

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    if (i!= currentAction.getComments().size() - 1) {
                                        params.bottomMargin = DensityUtil.dpToPx(10, context);
                                    }
                                    if (i==0){
                                        params.topMargin = DensityUtil.dpToPx(10, context);
                                    }
                                    holder.replyContainer.addView(replyItemView, params);
                                }
                                // Stores how far this row is expanded. The "more" view is re-added
                                // below only while some comments stay hidden.
                                currentAction.setAllNums(s);
                                if(currentAction.getComments().size()>currentAction.getAllNums()){
                                    holder.replyContainer.addView(oldMoreReplyView);
                                }
                            }
                        });
                    }else if (currentAction.getAllNums()<currentAction.getComments().size()) {
                        currentAction.getComments().add(comment);
                        View moreView = holder.replyContainer.getChildAt(holder.replyContainer.getChildCount()-1);
                        ((TextView)moreView).setText(GamefyApp.getFormattedString(R.string.video_comment_more,currentAction.getComments().size()));
                    }else {
                        // Every comment was already shown, so the new one is appended as a visible
                        // row. allNums is left unchanged.
                        currentAction.getComments().add(comment);
                        View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply,null);
                        TextView replyText = (TextView) replyView.findViewById(R.id.tv_reply);
                        String text = null;
                        String mainName = null;
                        if (comment.getType() == 0){
                            mainName = TextUtils.isEmpty(comment.getNickname())?"":comment.getNickname();
                            text = mainName+": "+comment.getContent();
                        }else {
                            mainName = comment.getNickname()+" \u56de\u590d "+comment.getToNickname();
                            text = mainName+": "+comment.getContent();
                        }
                        SpannableString ss = new SpannableString(text);
                        int index = mainName.indexOf(" \u56de\u590d ");
                        if (index>0) {
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index + 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else if (index==0){
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else if (index==-1){
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15, context)), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        replyText.setText(ss);
                        // Sends event 12297 with this comment and leaves holder and currentAction
                        // as they were.
                        replyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventManager.ins().sendEvent(12297, 0, 0,  comment);
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.replyContainer.addView(replyView,params);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before any more button is tapped, because the delete popup is positioned
     * against this view.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
