package com.aldano.game.ui.adapter;

import android.content.Context;

import com.aldano.game.R;
import com.lzy.okserver.download.DownloadTask;

import java.util.List;

/**
 * Videos downloaded for watching offline; each row follows its task until release(), as in
 * DownloadingAdapter, with the offline row layout.
 */
public class OfflineDownloadAdapter extends DownloadingAdapter {

    public interface OfflineItemClickListener extends OnTaskClickListener {
    }

    public OfflineDownloadAdapter(Context context, List<DownloadTask> tasks) {
        super(context, tasks, R.layout.item_offline_download);
    }

    public void setOnItemClickListener(OfflineItemClickListener listener) {
        setOnTaskClickListener(listener);
    }
}
