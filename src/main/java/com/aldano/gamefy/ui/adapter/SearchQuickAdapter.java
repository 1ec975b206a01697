/*
 * Lists search suggestions and colours the first occurrence of the current keyword in each one.
 * setKeyword must be called before rows bind, since bindQuickItem reads the keyword. A tap posts
 * event 16385 with the full suggestion string.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class SearchQuickAdapter extends BaseRecyclerAdapter{
    private Context context;
    private List<String> items;
    /**
     * Set from outside through setKeyword. Binding a non-empty row while it is still null throws
     * from String.contains.
     */
    private String keyword;

    public SearchQuickAdapter(Context context, List<String> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    @Override
    public QuickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_search_quick, null);
        return new QuickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindQuickItem((QuickViewHolder) holder, position, (String) item);
    }

    public void bindQuickItem(QuickViewHolder holder, final int position, final String text) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
        // Empty text leaves the row's text and listener as a previous bind set them.
        if (!TextUtils.isEmpty(text)) {
            SpannableString spanText = new SpannableString(text);
            // Only the first match is coloured: for "abcab" with keyword "ab", the span runs from
            // 0 to 2. An empty keyword matches at 0 and gives an empty span.
            if (text.contains(keyword)) {
                int start = text.indexOf(keyword);
                int end = start + keyword.length();
                spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.def_purple_color)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.textView.setText(spanText);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.ins().sendEvent(16385, 0, 0, text);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Only later binds see the new keyword; rows already on screen keep their old highlight until
     * they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    static class QuickViewHolder extends BaseRecyclerViewHolder {

        TextView textView;

        public QuickViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_hotword);
        }
    }
}
