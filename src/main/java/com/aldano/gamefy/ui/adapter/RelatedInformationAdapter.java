/*
 * Binds Information articles to item_related_information cells showing a picture and a title. Each
 * bind also sets a click listener that opens InformationDetailActivity with the article's aid. The
 * adapter holds the caller's list by reference and treats a null list as empty. Nothing here
 * filters or reorders articles, so they appear in list order.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.ui.activity.InformationDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.List;

/**
 * Articles about a game on its detail page: picture and title; a tap opens the article.
 */
public class RelatedInformationAdapter extends RecyclerView.Adapter<RelatedInformationAdapter.InfoViewHolder> {

    private final Context context;
    private final List<Information> informations;

    public RelatedInformationAdapter(Context context, List<Information> informations) {
        this.context = context;
        this.informations = informations;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_related_information, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        // The item is final so the click listener below can capture it. Because the listener is
        // reset on every bind, a recycled cell never opens an article it showed earlier.
        final Information information = informations.get(position);
        holder.titleText.setText(information.getTitle());
        // The cover comes from getHarPic. ic_def_cover stands in while it loads or when it is
        // missing.
        ImageLoader.getInstance().loadImage(context, information.getHarPic(), R.drawable.ic_def_cover, holder.coverImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A NumberFormatException thrown by start is caught and printed, so a bad aid
                    // makes the tap do nothing instead of crashing.
                    InformationDetailActivity.start(context, information.getAid());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return informations == null ? 0 : informations.size();
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView titleText;

        InfoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
