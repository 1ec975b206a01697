/*
 * Lists the guesses opened on a match. onCreateView reads the GameMatch from the arguments, shows
 * loading and requests the guess list by match id through API_Guess with guessCallback; without a
 * match it shows the empty state instead. The callback parses the response's "list" array with
 * Gson into MatchGuess objects, replaces guesses and refreshes GuessAdapter. Each row shows the
 * title, the description, the participant count, all options with their gain percents on one line,
 * and the winner once one is set.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Guess;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.game.server.entry.MatchGuess;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The guesses opened on a match, with their options and odds.
 */
public class MatchGuessFragment extends BaseFragment {

    /**
     * Passed as the tag of the API_Guess request.
     */
    private static final String TAG = "MatchGuessFragment";

    private GameMatch match;
    private EmptyLayout emptyLayout;
    private GuessAdapter adapter;
    /**
     * Backing list of GuessAdapter, replaced in place by each successful response.
     */
    private final List<MatchGuess> guesses = new ArrayList<>();

    public static MatchGuessFragment newInstance(GameMatch match) {
        Bundle args = new Bundle();
        args.putSerializable("match_object", match);
        MatchGuessFragment fragment = new MatchGuessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_match_guess, container, false);
        match = (GameMatch) getArguments().getSerializable("match_object");
        WrapRecyclerView recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_guess);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GuessAdapter(guesses);
        recyclerView.setAdapter(adapter);
        emptyLayout = new EmptyLayout(getActivity(), recyclerView);
        emptyLayout.showLoading();
        if (match != null) {
            API_Guess.ins().getMatchGuessList(TAG, match.getId(), guessCallback);
        } else {
            emptyLayout.showEmpty();
        }
        return rootView;
    }

    /**
     * Created when the fragment is constructed, before onCreateView runs, so it is already set
     * when it is passed to getMatchGuessList.
     */
    JsonResponseCallback guessCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String errorMsg, int id, boolean hasError) {
            // A response that arrives after the fragment is detached is dropped, because getString
            // and the views need an attached fragment.
            if (!isAdded()) {
                return false;
            }
            // Only code 200 with a body counts as success; anything else shows the error state,
            // even if guesses are already listed.
            if (code == 200 && jsonObject != null) {
                // Clearing makes each response a full replacement, so a 200 without a "list" array
                // ends in the empty state.
                guesses.clear();
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into a JSON string and parsed by Gson
                        // into a MatchGuess.
                        guesses.add(gson.fromJson(array.optJSONObject(i).toString(), MatchGuess.class));
                    }
                }
                adapter.notifyDataSetChanged();
                if (guesses.isEmpty()) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                emptyLayout.showError();
            }
            return false;
        }
    };

    class GuessAdapter extends BaseRecyclerAdapter {

        GuessAdapter(List<MatchGuess> items) {
            super(items);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_guess, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
            ViewHolder h = (ViewHolder) holder;
            MatchGuess item = (MatchGuess) data;
            h.tv_title.setText(item.getTitle());
            h.tv_desc.setText(item.getDecription());
            h.tv_count.setText(getString(R.string.match_guess_count, item.getCountPeople()));
            StringBuilder options = new StringBuilder();
            if (item.getOptionsAttributeList() != null) {
                for (MatchGuess.OptionsAttributeListEntity option : item.getOptionsAttributeList()) {
                    // Options after the first are separated by four spaces; options A with 1.5 and
                    // B with 2.0 give "A 1.5    B 2.0".
                    if (options.length() > 0) {
                        options.append("    ");
                    }
                    options.append(option.getAttr_name()).append(" ").append(option.getGain_percent());
                }
            }
            h.tv_options.setText(options);
            // A winnerId of 0 means no winner yet; the state text is then cleared so a recycled
            // row does not show another guess's winner.
            if (item.getWinnerId() != 0) {
                h.tv_state.setText(getString(R.string.match_guess_winner, item.getWinnerName()));
            } else {
                h.tv_state.setText("");
            }
        }

        class ViewHolder extends BaseRecyclerViewHolder {
            TextView tv_title;
            TextView tv_desc;
            TextView tv_count;
            TextView tv_options;
            TextView tv_state;

            ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
                tv_count = (TextView) itemView.findViewById(R.id.tv_count);
                tv_options = (TextView) itemView.findViewById(R.id.tv_options);
                tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
