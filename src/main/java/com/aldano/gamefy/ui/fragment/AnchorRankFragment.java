/*
 * Loads the current user's anchor tasks once and shows each task as a row with its description,
 * reward and completion state. onCreateView builds the view and the shared taskList, then sends
 * the request. taskCallback refills that list, and TaskAdapter reads it by position. The task
 * header and image are hidden while the list is empty.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.entry.AnchorTask;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 排名
 */
public class AnchorRankFragment extends BaseFragment {
    private View rootView;
    /**
     * Request tag passed to API_Anchor with the task request.
     */
    String tag = "AnchorRankFragment";
    private ListView listView;
    private TaskAdapter adapter;
    private LinearLayout taskLayout;
    private ImageView imageView;
    /**
     * The same list object is given to TaskAdapter, so the callback clears and refills it in
     * place.
     */
    private ArrayList<AnchorTask.ListEntity> taskList;

    public static AnchorRankFragment newInstance() {
        return new AnchorRankFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only on the first call; later calls return the cached view without asking for the
        // tasks again.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_anchorrank, null);
            taskLayout = (LinearLayout) rootView.findViewById(R.id.ll_task);
            imageView = (ImageView) rootView.findViewById(R.id.image);
            listView = (ListView) rootView.findViewById(R.id.listview);

            taskList = new ArrayList<>();

            adapter = new TaskAdapter(taskList);

            listView.setAdapter(adapter);

            // Requests tasks for the current uid; the reply arrives in taskCallback.
            API_Anchor.ins().anchorTask(tag, UserManager.ins().getUid(), taskCallback);
        }
        return rootView;
    }

    JsonResponseCallback taskCallback = new JsonResponseCallback() {
        private AnchorTask task;

        public boolean onJsonResponse(JSONObject jsonObj, int errCode, String msg, int requestId, boolean isLocal) {
            // Only a 200 reply changes anything. Other codes leave the rows and the header
            // visibility as they were, which at first is the layout's own state.
            if (errCode == 200) {
                DLOG.e(jsonObj.toString());
                task = new Gson().fromJson(jsonObj.toString(), AnchorTask.class);
                taskList.clear();
                if (task != null) {
                    // The parsed list is appended after clearing, so a reply replaces the previous
                    // tasks instead of adding to them.
                    taskList.addAll(task.getList());
                }
                adapter.notifyDataSetChanged();
                // With no tasks, the header layout and image are removed with GONE; with one or
                // more, both are shown.
                if (taskList.size() == 0) {
                    taskLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    taskLayout.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            return false;
        }
    };


    /**
     * Reads items by position for each row. Because it holds the fragment's taskList reference, a
     * notifyDataSetChanged call after a refill is all it needs.
     */
    class TaskAdapter extends BaseAdapter {

        ArrayList<AnchorTask.ListEntity> items;

        public TaskAdapter(ArrayList<AnchorTask.ListEntity> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views carry their ViewHolder in the view tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();//convertView为空则new个新holder

                convertView = View.inflate(getActivity(), R.layout.adapter_anchor_rank, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.adapter_image);
                holder.descText = (TextView) convertView.findViewById(R.id.adapter_des);
                holder.expText = (TextView) convertView.findViewById(R.id.adapter_exp);
                holder.statusText = (TextView) convertView.findViewById(R.id.adapter_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // A complete value of 0 shows grey 未完成 with the anchor_video2 icon. Any other value
            // shows pink 已完成 with anchor_video1.
            if (items.get(position).getComplete() == 0) {
                holder.statusText.setTextColor(Color.parseColor("#999999"));
                holder.statusText.setText("未完成");
                holder.icon.setBackgroundResource(R.drawable.anchor_video2);
            } else {
                holder.statusText.setTextColor(Color.parseColor("#FD4D7B"));
                holder.statusText.setText("已完成");
                holder.icon.setBackgroundResource(R.drawable.anchor_video1);
            }
            holder.descText.setText(items.get(position).getLong_name());
            // The reward text is the entry's short name prefixed with 奖励:.
            holder.expText.setText("奖励:" + items.get(position).getShort_name());

            return convertView;

        }

        class ViewHolder {
            public ImageView icon;
            public TextView descText, expText, statusText;
        }
    }
}
