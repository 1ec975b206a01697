/*
 * Shows Presenter entries as RecyclerView cells, each with an avatar and a vote progress bar
 * filled from the presenter's hot value relative to the top value. Clicks are handed to an
 * optional OnPresenterClickListener registered with setOnPresenterClickListener. The holder's
 * shrink and expand methods scale the content and its background between normal size and an
 * enlarged state, for a caller to drive with a progress fraction.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Presenter;
import com.aldano.gamefy.ui.widget.CustomVoteProgress;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PresenterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Presenter> presenters;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private OnPresenterClickListener listener;
    private boolean initialized = false;

    public PresenterAdapter(Context context, List<Presenter> presenters) {
        this.context = context;
        this.presenters = presenters;
        itemWidth = PhoneUtil.dip2px(context, 92);
        itemHeight = PhoneUtil.dip2px(context, 92);
    }

    @Override
    public PresenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so its root XML layout params are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_presenter, null);
        return new PresenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPresenter((PresenterViewHolder) holder, position);
    }

    public void bindPresenter(final PresenterViewHolder holder, final int position) {
        final Presenter presenter = presenters.get(position);
        ImageLoader.getInstance().display(context, presenter.getHeadpic(), R.drawable.ic_def_cover, holder.avatar);
        int progress = 0;
        // A top value of 0 leaves the progress at 0 and avoids dividing by zero.
        if (presenter.getTopVal() != 0) {
            // The product is taken before the integer division, so a hot value of 45 against a top
            // of 200 gives 4500 / 200 = 22 percent.
            progress = presenter.getHotVal() * 100 / presenter.getTopVal();
        }
        holder.voteProgress.setProgress(progress);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with no listener a click does nothing.
                if (listener != null) {
                    listener.onPresenterClick(holder.itemView, presenter, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return presenters != null ? presenters.size() : 0;
    }

    public void setOnPresenterClickListener(OnPresenterClickListener listener) {
        this.listener = listener;
    }

    public interface OnPresenterClickListener {
        void onPresenterClick(View view, Presenter presenter, int position);
    }

    public static class PresenterViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        CustomVoteProgress voteProgress;
        RelativeLayout contentLayout;
        ImageView background;

        public PresenterViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_presenter);
            voteProgress = (CustomVoteProgress) itemView.findViewById(R.id.vote_progress);
            background = (ImageView) itemView.findViewById(R.id.iv_bg);
        }

        /**
         * At progress 0 the content is 1.2 times size and the background 1.4 times, and at
         * progress 1 both are back to 1.0; at 0.5 they are 1.1 and 1.2.
         */
        public void shrink(float progress) {
            contentLayout.setScaleX(1.2f - progress * .2f);
            contentLayout.setScaleY(1.2f - progress * .2f);
            background.setScaleX(1.4f - progress * .4f);
            background.setScaleY(1.4f - progress * .4f);
        }

        /**
         * This is the reverse ramp of shrink: progress 0 gives 1.0, and progress 1 gives 1.2 for
         * the content and 1.4 for the background.
         */
        public void expand(float progress) {
            contentLayout.setScaleX(1 + .2f * progress);
            contentLayout.setScaleY(1 + .2f * progress);
            background.setScaleX(1 + .4f * progress);
            background.setScaleY(1 + .4f * progress);
        }
    }


}
