/*
 * Shows one noble tier: its icon, its name in a tier colour, and a three-column grid of privileges
 * loaded from the server. newInstance puts the Noble object and the tier position into the
 * arguments, and onAttach reads them back before the view is built. onCreateView uses the position
 * to pick the icon and colour and the noble code to request the privilege list. privilegeCallback
 * then replaces the privilege list, fills the "owned/total" label and refreshes the adapter.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Noble;
import com.aldano.gamefy.server.entry.Noble;
import com.aldano.gamefy.server.entry.Privilege;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.PrivilegeAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NobleFragment extends BaseFragment {
    private static final String TAG = "NobleFragment";
    private View rootView;
    private Noble noble;
    /**
     * Zero-based tier index from the arguments; it picks both the icon and the name colour, and
     * each choice is capped at its last entry.
     */
    private int position;
    private ImageView avatarView;
    private TextView nameView;
    private WrapRecyclerView privilegeRecycler;
    private PrivilegeAdapter adapter;
    private List<Privilege> privileges;
    /**
     * Seven name colours in tier order; any position above 6 reuses the last one.
     */
    private int[] nobleColors = {
            R.color.noble_color_1,
            R.color.noble_color_2,
            R.color.noble_color_3,
            R.color.noble_color_4,
            R.color.noble_color_5,
            R.color.noble_color_6,
            R.color.noble_color_7
    };
    private TextView countView;
    /**
     * Both counts are set again on every privilege reply and shown as "owned/total" in countView.
     */
    private int totalCount = 0;
    private int ownedCount = 0;

    /**
     * The tier travels in the arguments so it is still available after the fragment is re-created;
     * onAttach reads it back under the same two keys.
     */
    public static NobleFragment newInstance(Noble data, int position) {
        NobleFragment fragment = new NobleFragment();
        Bundle args = new Bundle();
        args.putSerializable("noble_obj", data);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            noble = (Noble) getArguments().getSerializable("noble_obj");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so the privilege request is sent only on that first
        // build; onDestroyView detaches the view so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_noble, container, false);
            avatarView = rootView.findViewById(R.id.iv_noble);
            nameView = rootView.findViewById(R.id.tv_noble_name);
            privilegeRecycler = rootView.findViewById(R.id.rv_privilege);
            countView = rootView.findViewById(R.id.tv_privilege_count);
            privilegeRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
            privilegeRecycler.setNestedScrollingEnabled(false);
            // Icon names are 1-based and capped at 7: position 0 loads ic_noble_1, and position 9
            // loads ic_noble_7.
            int position = this.position + 1;
            position = position > 7 ? 7 : position;
            // getIdentifier resolves the drawable by name at run time and returns 0 when no
            // drawable has that name.
            avatarView.setImageResource(getResources().getIdentifier("ic_noble_" + position, "drawable", getActivity().getPackageName()));
            nameView.setText(noble.getNoble_name());
            // Uses the unshadowed field, capped at index 6: position 2 gives noble_color_3, and
            // position 8 gives noble_color_7.
            nameView.setTextColor(ContextCompat.getColor(getActivity(), nobleColors[this.position > nobleColors.length - 1 ? 6 : this.position]));

            if (privileges == null) {
                privileges = new ArrayList<>();
            }
            // Three columns with a 1 px horizontal divider in the badge line colour.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            privilegeRecycler.setLayoutManager(layoutManager);
            privilegeRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(getResources().getColor(R.color.badge_line_color)).size(1).build());
            adapter = new PrivilegeAdapter(getActivity(), privileges);
            privilegeRecycler.setAdapter(adapter);
            // noble must already be set here, since its name and code are read directly;
            // newInstance supplies it through the arguments.
            API_Noble.ins().getPrivilegeList(TAG, noble.getNoble_code(), privilegeCallback);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its parent so the next onCreateView can return it into a
        // new container.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    JsonResponseCallback privilegeCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean isCache) {
            // The list and owned count are reset before parsing, so each reply replaces the
            // previous one instead of adding to it.
            if (privileges != null) {
                privileges.clear();
            }
            ownedCount = 0;
            if (errCode == 200 && jsonObject != null) {
                ownedCount = jsonObject.optInt("num", 0);
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into text and mapped onto Privilege by
                        // Gson.
                        Privilege privilege = new Gson().fromJson(array.optJSONObject(i).toString(), Privilege.class);
                        privileges.add(privilege);
                    }
                }
            }
            // Total is the number of privileges received, and owned is the server's num.
            // For example, num 3 with 12 items shows "3/12". The label and adapter update
            // on every reply, so an empty or failed reply shows the cleared list.
            totalCount = privileges.size();
            countView.setText(ownedCount + "/" + totalCount);
            adapter.notifyDataSetChanged();
            return false;
        }
    };
}
