/*
 * Displays each download task as a row with cover, title, progress bar and status text. A row
 * stays current because the holder registers its own DownloadListener on the task it is bound to.
 * Every holder created is kept in holders so that release() can unregister them all, and binding a
 * holder first unregisters it from its previous task.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.utils.ImageLoader;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Videos being downloaded, with their progress; each row follows its task until release().
 * In edit mode each row shows whether it is checked (the task's extra2).
 */
public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.ViewHolder> {

    public interface OnTaskClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * The caller's list is kept as given, not copied, so changes to it appear only after a notify
     * call; a null list counts as empty.
     */
    private final List<DownloadTask> tasks;
    /**
     * Holds every holder ever created, including ones not bound at the moment; release() walks
     * this list.
     */
    private final List<ViewHolder> holders = new ArrayList<>();
    private OnTaskClickListener listener;
    private boolean editMode;

    private final int itemLayout;

    public DownloadingAdapter(Context context, List<DownloadTask> tasks) {
        this(context, tasks, R.layout.item_downloading);
    }

    /**
     * Lets a subclass use another row layout; that layout needs the same view ids, because the
     * holder looks up each one and binds data to it.
     */
    protected DownloadingAdapter(Context context, List<DownloadTask> tasks, int itemLayout) {
        this.context = context;
        this.tasks = tasks;
        this.itemLayout = itemLayout;
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Stops following the tasks; call when the screen closes.
     */
    public void release() {
        // After this, the holders are forgotten; a holder that is bound again later registers with
        // its task anew, but it is no longer in the list.
        for (ViewHolder holder : holders) {
            holder.unbind();
        }
        holders.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // bind moves the holder's listener off its previous task and onto this one, so a recycled
        // row never updates from two tasks.
        holder.bind(tasks.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read with getAdapterPosition when the click happens, not
                    // captured at bind time, so it stays right after items move; it can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_check;
        ImageView iv_cover;
        TextView tv_title;
        ProgressBar pb_download;
        TextView tv_status;
        private DownloadTask task;
        /**
         * Each holder has one listener, created with the holder as its tag; start, progress, error
         * and finish all redraw the row, while removal changes nothing.
         */
        private final DownloadListener downloadListener = new DownloadListener(this) {
            @Override
            public void onStart(Progress progress) {
                show(progress);
            }

            @Override
            public void onProgress(Progress progress) {
                show(progress);
            }

            @Override
            public void onError(Progress progress) {
                show(progress);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                show(progress);
            }

            @Override
            public void onRemove(Progress progress) {
            }
        };

        ViewHolder(View itemView) {
            super(itemView);
            cb_check = (CheckBox) itemView.findViewById(R.id.cb_check);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            pb_download = (ProgressBar) itemView.findViewById(R.id.pb_download);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }

        /**
         * Unregisters first so a holder never stays on its old task, then registers on the new
         * task and draws the current progress at once instead of waiting for the next callback.
         */
        void bind(DownloadTask newTask) {
            unbind();
            task = newTask;
            task.register(downloadListener);
            Progress progress = task.progress;
            cb_check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The box is checked only when extra2 is Boolean.TRUE; null or any other value leaves
            // it unchecked.
            cb_check.setChecked(Boolean.TRUE.equals(progress.extra2));
            // When extra1 holds a Video, it supplies the title and cover; otherwise the file name
            // is used as the title.
            if (progress.extra1 instanceof Video) {
                Video video = (Video) progress.extra1;
                tv_title.setText(video.getTitle());
                ImageLoader.getInstance().displayImage(video.getCoverImg(), R.drawable.ic_def_cover, iv_cover);
            } else {
                tv_title.setText(progress.fileName);
            }
            show(progress);
        }

        void unbind() {
            if (task != null) {
                task.unRegister(downloadListener);
                task = null;
            }
        }

        void show(Progress progress) {
            // The fraction is scaled by 100 and truncated, so 0.456 sets the bar to 45.
            pb_download.setProgress((int) (progress.fraction * 100));
            int text;
            switch (progress.status) {
                case Progress.LOADING:
                    text = R.string.download_state_loading;
                    break;
                case Progress.PAUSE:
                    text = R.string.download_state_pause;
                    break;
                case Progress.ERROR:
                    text = R.string.download_state_error;
                    break;
                case Progress.FINISH:
                    text = R.string.download_state_finish;
                    break;
                // Any other status shows the waiting text.
                default:
                    text = R.string.download_state_waiting;
                    break;
            }
            tv_status.setText(text);
        }
    }
}
