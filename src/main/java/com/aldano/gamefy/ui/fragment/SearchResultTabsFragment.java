/*
 * Builds a combined search result page for one keyword, splitting the server's answer into five
 * categories (articles, games, users, videos and live rooms) shown in five numbered slots, with
 * the searched type in slot 1. onCreateView runs its setup once per instance: it reads the keyword
 * and type from the arguments, creates the five lists and sends one summary request, whose
 * response arrives in searchCallback. The callback refills the lists, keeping up to four items for
 * the searched type and two for each other type, and stores the server totals. It then calls
 * showResults, which binds adapters and toggles each section, its "more" row and the empty view.
 * The same request is sent again from the retry button, from event 12328 and from
 * loadSearchResult, and onDestroy cancels requests under TAG and removes the event listener.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.RoomInfo;
import com.aldano.gamefy.server.entry.UserInfo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.SearchArticleAdapter;
import com.aldano.gamefy.ui.adapter.SearchGameAdapter;
import com.aldano.gamefy.ui.adapter.SearchLiveAdapter;
import com.aldano.gamefy.ui.adapter.SearchUserAdapter;
import com.aldano.gamefy.ui.adapter.VideoSearchAdapter;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：搜索结果页面
 */
public class SearchResultTabsFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Tag attached to every search request sent from this fragment. onDestroy passes the same
     * constant to HttpUtils.cancelTag, so both uses must keep the same value.
     */
    private static final String TAG = "SearchResultSetFragment";
    /**
     * Type codes. searchType holds one of them to choose which category fills slot 1 and gets the
     * larger cap of 4. Each "more" click sends one of them as the object of event 12310. A
     * searchType outside 0 to 4 matches no branch in showResults and gets the cap of 2 for every
     * category.
     */
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_GAME = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_USER = 4;

    /**
     * Inflated once and kept. On later calls onCreateView returns this same view, so the argument
     * reading, the first request and the listener registration run only once per fragment
     * instance.
     */
    private View rootView;
    /**
     * Made visible when a new keyword is loaded through loadSearchResult and whenever all five
     * lists are empty after a response. showResults hides it as soon as any list has at least one
     * item.
     */
    private View emptyView;
    /**
     * Five numbered slots: the recycler, container, title, more row and total text with the same
     * suffix form one section. For each of the five valid types, slot 1 shows the searched type
     * and slots 2 to 5 show the other four in an order fixed by the branch in showResults. The
     * lookups cast these ids to WrapRecyclerView, so the layout must use that widget for them.
     */
    private RecyclerView recyclerPart1;
    private RecyclerView recyclerPart2;
    private RecyclerView recyclerPart3;
    private RecyclerView recyclerPart4;
    private RecyclerView recyclerPart5;
    /**
     * One container per slot. Its visibility alone decides whether a category appears: it becomes
     * GONE for an empty list and VISIBLE otherwise.
     */
    private LinearLayout listContainer1;
    private LinearLayout listContainer2;
    private LinearLayout listContainer3;
    private LinearLayout listContainer4;
    private LinearLayout listContainer5;

    /**
     * Section headings. showResults sets them in every valid branch, even when the matching list
     * is empty and its container is hidden.
     */
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private TextView titleText4;
    private TextView titleText5;
    /**
     * "More" rows, cast to RelativeLayout. Each one is made visible, with a fresh click listener,
     * only when the server total is larger than the slot's display threshold.
     */
    private RelativeLayout moreLayout1;
    private RelativeLayout moreLayout2;
    private RelativeLayout moreLayout3;
    private RelativeLayout moreLayout4;
    private RelativeLayout moreLayout5;
    /**
     * Per-slot totals, written as the server count followed by 条结果 ("results"). They are left
     * unchanged when a category comes back empty.
     */
    private TextView totalText1;
    private TextView totalText2;
    private TextView totalText3;
    private TextView totalText4;
    private TextView totalText5;
    /**
     * Each list holds at most 4 parsed items for the searched type and at most 2 for the others.
     * Each count next to it is the server total from the matching "...count" key, so it can be
     * larger than the list size. The lists are created once in onCreateView and then cleared and
     * refilled in place on each successful response.
     */
    private List<Information> articles;
    private int articleCount;
    private List<Video> videos;
    private int videoCount;
    private List<UserInfo> users;
    private int userCount;
    private List<RoomInfo> lives;
    private int liveCount;
    private List<Game> games;
    private int gameCount;
    /**
     * Current search term. Every request sends it, and loadSearchResult replaces it.
     */
    private String keyword;
    /**
     * Read from the "from" argument and assigned nowhere else. The slot order and the caps
     * therefore stay fixed for the life of the fragment.
     */
    private int searchType;

    /**
     * Passed together with offset 0 on every request. The callback keeps at most 4 entries per
     * category, however many the server returns.
     */
    private static final int PAGE_SIZE = 20;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards the one-time setup. When the framework asks for the view again, the existing tree
        // is returned without reading the arguments again, sending another request or registering
        // the listener twice.
        if (rootView == null) {
            // getArguments must not be null here, so the fragment has to be created with an
            // arguments bundle. A missing "key" leaves keyword null, and a missing "from" reads as
            // 0, which is TYPE_LIVE.
            keyword = getArguments().getString("key");
            searchType = getArguments().getInt("from");
            // attachToRoot is false, so the container only supplies layout parameters and the
            // caller attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_searchresultset, container, false);
            emptyView = rootView.findViewById(R.id.empty_view);
            titleText1 = (TextView) rootView.findViewById(R.id.txt_title_1);
            titleText2 = (TextView) rootView.findViewById(R.id.txt_title_2);
            titleText3 = (TextView) rootView.findViewById(R.id.txt_title_3);
            titleText4 = (TextView) rootView.findViewById(R.id.txt_title_4);
            titleText5 = (TextView) rootView.findViewById(R.id.txt_title_5);
            moreLayout1 = (RelativeLayout) rootView.findViewById(R.id.txt_more_1);
            moreLayout2 = (RelativeLayout) rootView.findViewById(R.id.txt_more_2);
            moreLayout3 = (RelativeLayout) rootView.findViewById(R.id.txt_more_3);
            moreLayout4 = (RelativeLayout) rootView.findViewById(R.id.txt_more_4);
            moreLayout5 = (RelativeLayout) rootView.findViewById(R.id.txt_more_5);
            totalText1 = (TextView) rootView.findViewById(R.id.txt_total_num_1);
            totalText2 = (TextView) rootView.findViewById(R.id.txt_total_num_2);
            totalText3 = (TextView) rootView.findViewById(R.id.txt_total_num_3);
            totalText4 = (TextView) rootView.findViewById(R.id.txt_total_num_4);
            totalText5 = (TextView) rootView.findViewById(R.id.txt_total_num_5);
            // The lookups below follow the same numbering as the titles: each recycler and
            // container belongs to the slot with the same digit.
            recyclerPart1 = (WrapRecyclerView) rootView.findViewById(R.id.recycle_part_1);
            recyclerPart2 = (WrapRecyclerView) rootView.findViewById(R.id.recycle_part_2);
            recyclerPart3 = (WrapRecyclerView) rootView.findViewById(R.id.recycle_part_3);
            recyclerPart4 = (WrapRecyclerView) rootView.findViewById(R.id.recycle_part_4);
            recyclerPart5 = (WrapRecyclerView) rootView.findViewById(R.id.recycle_part_5);
            listContainer1 = (LinearLayout) rootView.findViewById(R.id.ll_recycle1);
            listContainer2 = (LinearLayout) rootView.findViewById(R.id.ll_recycle2);
            listContainer3 = (LinearLayout) rootView.findViewById(R.id.ll_recycle3);
            listContainer4 = (LinearLayout) rootView.findViewById(R.id.ll_recycle4);
            listContainer5 = (LinearLayout) rootView.findViewById(R.id.ll_recycle5);
            recyclerPart1.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerPart2.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerPart3.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerPart4.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerPart5.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The lists must exist before the request goes out, because searchCallback clears and
            // fills them and showResults reads them.
            articles = new ArrayList<>();
            videos = new ArrayList<>();
            users = new ArrayList<>();
            lives = new ArrayList<>();
            games = new ArrayList<>();
            // The loading dialog is shown only for this first request. searchCallback hides it on
            // every response, success or failure, and the other request paths never show it.
            showLoadingDialog();
            // Offset 0 and PAGE_SIZE. The single response object carries all five categories, and
            // searchCallback parses them.
            API_Search.ins().getSearchSum(TAG,keyword, 0, PAGE_SIZE, searchCallback);
            // Retry button. onClick handles it by sending the same request again for the current
            // keyword.
            rootView.findViewById(R.id.loadAgain).setOnClickListener(this);
            // Paired with removeListener in onDestroy, which uses the same code and listener
            // instance. While registered, event 12328 runs the search again through eventListener.
            EventManager.ins().registListener(12328, eventListener);
        }

        return rootView;
    }

    @Override
    public void loadSearchResult(String key, int type){
        if(keyword != key){
            // The empty view becomes visible before the new request goes out. If the request then
            // fails, showResults is not called and the empty view stays visible. On success it is
            // hidden again when any category has items.
            emptyView.setVisibility(View.VISIBLE);
            keyword = key;
			// The old lists stay bound until the response arrives, because the clearing happens in
			// searchCallback and not here.
			API_Search.ins().getSearchSum(TAG,keyword, 0, PAGE_SIZE, searchCallback);
        }
    }

    /**
     * Parses the summary response. Each category follows the same steps: fetch its array, clear
     * its list, parse entries with Gson up to the cap, then read the total from its count key.
     * Example with searchType = TYPE_VIDEO and a "video" array of 7 entries: indices 0 to 3 are
     * parsed, the loop breaks when i reaches 4, and videos holds 4. An "article" array of 5
     * entries breaks at i = 2 and leaves 2 articles.
     */
    JsonResponseCallback searchCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject resultObject, int errorcode, String error, int id, boolean isCache) {
            // Runs before the result is checked, so the dialog closes on both success and error.
            hideLoadingDialog();
            // Only code 200 with a non-null object is parsed. In any other case the error text is
            // shown as a toast, and the lists, counts and views keep their previous contents.
            if (errorcode == 200 && resultObject != null) {
                // 当前类型最多取4条，其他类型取2条
                JSONArray videoObjects = resultObject.optJSONArray("video");
                // optJSONArray returns null when the key is missing or is not an array. That case
                // and an empty array both leave the list empty and set the count to 0, even if a
                // count key is present in the object.
                videos.clear();
                if (videoObjects != null && videoObjects.length() > 0) {
                    videos.clear();
                    for (int i = 0; i < videoObjects.length(); i++) {
                        // The cap is checked as i == limit, so exactly limit entries (indices 0 to
                        // limit - 1) are kept. A shorter array ends the loop first: 1 entry with
                        // limit 2 gives a list of 1.
                        if (i == (searchType == TYPE_VIDEO ? 4 : 2)) {
                            break;
                        }
                        // Each element is turned back into a JSON string and mapped onto Video by
                        // Gson, which matches JSON keys to field names.
                        Video video = new Gson().fromJson(videoObjects.optJSONObject(i).toString(), Video.class);
                        videos.add(video);
                    }
                    // The server total, read only when at least one entry exists. showResults uses
                    // it for the total text and to decide whether the more row appears. It does
                    // not depend on how many entries were kept.
                    videoCount = resultObject.optInt("videocount", 0);
                } else {
                    videoCount = 0;
                }

                // Same steps for articles: the cap is 4 only when searchType is TYPE_ARTICLE, and
                // the total comes from "articlecount".
                JSONArray articleObjects = resultObject.optJSONArray("article");
                articles.clear();
                if (articleObjects != null && articleObjects.length() > 0) {
                    articles.clear();
                    for (int i = 0; i < articleObjects.length(); i++) {
                        if (i == (searchType == TYPE_ARTICLE ? 4 : 2)) {
                            break;
                        }
                        Information information = new Gson().fromJson(articleObjects.optJSONObject(i).toString(), Information.class);
                        articles.add(information);
                    }
                    articleCount = resultObject.optInt("articlecount", 0);
                } else {
                    articleCount = 0;
                }
                // Games: the cap is 4 only for TYPE_GAME, and the total comes from "gamecount".
                // Example: with searchType TYPE_USER and 3 game entries, 2 are kept.
                JSONArray gameObjects = resultObject.optJSONArray("game");
                games.clear();
                if (gameObjects != null && gameObjects.length() > 0) {
                    games.clear();
                    for (int i = 0; i < gameObjects.length(); i++) {
                        if (i == (searchType == TYPE_GAME ? 4 : 2)) {
                            break;
                        }
                        Game game = new Gson().fromJson(gameObjects.optJSONObject(i).toString(), Game.class);
                        games.add(game);
                    }
                    gameCount = resultObject.optInt("gamecount", 0);
                } else {
                    gameCount = 0;
                }

                // Users: the cap is 4 only for TYPE_USER, and the total comes from "usercount".
                JSONArray userObjects = resultObject.optJSONArray("user");
                users.clear();
                if (userObjects != null && userObjects.length() > 0) {
                    users.clear();
                    for (int i = 0; i < userObjects.length(); i++) {
                        if (i == (searchType == TYPE_USER ? 4 : 2)) {
                            break;
                        }
                        UserInfo user = new Gson().fromJson(userObjects.optJSONObject(i).toString(), UserInfo.class);
                        users.add(user);
                    }
                    userCount = resultObject.optInt("usercount", 0);
                } else {
                    userCount = 0;
                }

                // Live rooms: the list is cleared once before the null check, and the total comes
                // from "livecount" when the array has entries.
                JSONArray liveObjects = resultObject.optJSONArray("live");
                lives.clear();
                if (liveObjects != null && liveObjects.length() > 0) {
                    for (int i = 0; i < liveObjects.length(); i++) {
                        // Same cap rule for live rooms: 4 when searchType is TYPE_LIVE, otherwise 2.
                        if (i == (searchType == TYPE_LIVE ? 4 : 2)) {
                            break;
                        }
                        RoomInfo room = new Gson().fromJson(liveObjects.optJSONObject(i).toString(), RoomInfo.class);
                        lives.add(room);
                    }
                    liveCount = resultObject.optInt("livecount", 0);
                } else {
                    liveCount = 0;
                }
                // Runs only after all five lists and counts are updated, so every section is bound
                // from the same response.
                showResults();
            } else {
                ToastUtils.showSystemToast(error);
            }
            return false;
        }
    };

    /**
     * Handles event code 12328, registered in onCreateView. Each such event sends the search again
     * for the current keyword, without showing the loading dialog. Any other code reaching this
     * listener is ignored by the switch.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msgcode, int arg1, int arg2, Object msg) {
            switch (msgcode) {
                case 12328:
					API_Search.ins().getSearchSum(TAG,keyword,0, PAGE_SIZE, searchCallback);//根据关键字搜索
                    break;
            }
        }
    };

    /**
     * Binds the five lists to the five slots. The outer branch on searchType fixes which category
     * goes into which slot. The searched type takes slot 1 and shows its more row above 2 * 2 = 4,
     * while the other four show theirs above 1 * 2 = 2, the same limits searchCallback uses as
     * caps. Each visible section gets a new layout manager and a new adapter on every call. An
     * empty list hides its container: its title is still set, but its total and more row keep
     * their old state.
     */
    private void showResults() {
        // Article search. Slot order: articles, games, users, videos, live rooms.
        if(searchType == TYPE_ARTICLE){
            titleText1.setText("资讯");
            if (articles == null || articles.size() == 0) {
                listContainer1.setVisibility(View.GONE);
            } else {
                listContainer1.setVisibility(View.VISIBLE);
                // A new vertical LinearLayoutManager replaces any earlier one each time a response
                // is bound.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart1.setLayoutManager(layoutManager);
                SearchArticleAdapter adapter = new SearchArticleAdapter(getContext(), articles, false);
                recyclerPart1.setAdapter(adapter);
                // Shows the server total, not the number of rows. For example, articleCount 7 with
                // 4 rows listed reads 7条结果.
                totalText1.setText(articleCount + "条结果");
                // Threshold 4 for the primary slot. With articleCount 4, all results are already
                // listed and the row stays hidden. From 5 upward it appears.
                if (articleCount <= 2 * 2) {
                    moreLayout1.setVisibility(View.GONE);
                } else {
                    moreLayout1.setVisibility(View.VISIBLE);
                    // A new listener replaces the previous one on each response. A click only
                    // broadcasts event 12310 with TYPE_ARTICLE as the object, and the listeners of
                    // that code decide what follows.
                    moreLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_ARTICLE);
                        }
                    });
                }
            }

            // Secondary slot. At most 2 games are listed, so the more row shows once gameCount is
            // 3 or higher.
            titleText2.setText("游戏");
            if (games == null || games.size() == 0) {
                listContainer2.setVisibility(View.GONE);
            } else {
                listContainer2.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart2.setLayoutManager(layoutManager);
                SearchGameAdapter adapter = new SearchGameAdapter(getContext(), games, false);
                recyclerPart2.setAdapter(adapter);
                totalText2.setText(gameCount + "条结果");
                if (gameCount <= 1 * 2) {
                    moreLayout2.setVisibility(View.GONE);
                } else {
                    moreLayout2.setVisibility(View.VISIBLE);
                    moreLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_GAME);
                        }
                    });
                }
            }

            // Users use a plain vertical list with no margin change.
            titleText3.setText("用户");
            if (users == null || users.size() == 0) {
                listContainer3.setVisibility(View.GONE);
            } else {
                listContainer3.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart3.setLayoutManager(layoutManager);
                SearchUserAdapter adapter = new SearchUserAdapter(getContext(), users);
                recyclerPart3.setAdapter(adapter);
                totalText3.setText(userCount + "条结果");
                if (userCount <= 1 * 2) {
                    moreLayout3.setVisibility(View.GONE);
                } else {
                    moreLayout3.setVisibility(View.VISIBLE);
                    moreLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_USER);
                        }
                    });
                }
            }

            // Videos use a two-column grid, so the 2 videos kept for a secondary slot fill one
            // row.
            titleText4.setText("视频");
            if (videos == null || videos.size() == 0) {
                listContainer4.setVisibility(View.GONE);
            } else {
                listContainer4.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerPart4.setLayoutManager(layoutManager);
                // The cast requires the recycler's parent to be a LinearLayout. Margins of 15 dp
                // on each side are converted to pixels by DensityUtil and written into the params
                // object returned here.
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart4.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());                VideoSearchAdapter adapter = new VideoSearchAdapter(getContext(), videos);
                recyclerPart4.setAdapter(adapter);
                totalText4.setText(videoCount + "条结果");
                // Example: videoCount 2 hides the row because both videos are already in the grid,
                // and videoCount 3 shows it.
                if (videoCount <= 1 * 2) {
                    moreLayout4.setVisibility(View.GONE);
                } else {
                    moreLayout4.setVisibility(View.VISIBLE);
                    moreLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_VIDEO);
                        }
                    });
                }
            }

            // Live rooms use a vertical list with the same 15 dp side margins as the video grid.
            titleText5.setText("直播");
            if (lives == null || lives.size() == 0) {
                listContainer5.setVisibility(View.GONE);
            } else {
                listContainer5.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart5.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart5.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());
                SearchLiveAdapter adapter = new SearchLiveAdapter(getContext(), lives);
                recyclerPart5.setAdapter(adapter);
                // Live totals follow the same rule: the liveCount text appears, and the more row
                // shows only above 2.
                totalText5.setText(liveCount + "条结果");
                if (liveCount <= 1 * 2) {
                    moreLayout5.setVisibility(View.GONE);
                } else {
                    moreLayout5.setVisibility(View.VISIBLE);
                    moreLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_LIVE);
                        }
                    });
                }
            }
        } else if(searchType == TYPE_GAME){
            titleText1.setText("游戏");
            if (games == null || games.size() == 0) {
                listContainer1.setVisibility(View.GONE);
            } else {
                listContainer1.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart1.setLayoutManager(layoutManager);
                SearchGameAdapter adapter = new SearchGameAdapter(getContext(), games, false);
                recyclerPart1.setAdapter(adapter);
                totalText1.setText(gameCount + "条结果");
                // Slot 1 can list up to 4 games, so the more row needs a gameCount of 5 or more.
                if (gameCount <= 2 * 2) {
                    moreLayout1.setVisibility(View.GONE);
                } else {
                    moreLayout1.setVisibility(View.VISIBLE);
                    moreLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_GAME);
                        }
                    });
                }
            }

            // Articles move to slot 2 here and use the threshold of 2.
            titleText2.setText("资讯");
            if (articles == null || articles.size() == 0) {
                listContainer2.setVisibility(View.GONE);
            } else {
                listContainer2.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart2.setLayoutManager(layoutManager);
                SearchArticleAdapter adapter = new SearchArticleAdapter(getContext(), articles, false);
                recyclerPart2.setAdapter(adapter);
                totalText2.setText(articleCount + "条结果");
                if (articleCount <= 1 * 2) {
                    moreLayout2.setVisibility(View.GONE);
                } else {
                    moreLayout2.setVisibility(View.VISIBLE);
                    moreLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_ARTICLE);
                        }
                    });
                }
            }

            // Users keep slot 3 in this branch, as in the article branch.
            titleText3.setText("用户");
            if (users == null || users.size() == 0) {
                listContainer3.setVisibility(View.GONE);
            } else {
                listContainer3.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart3.setLayoutManager(layoutManager);
                SearchUserAdapter adapter = new SearchUserAdapter(getContext(), users);
                recyclerPart3.setAdapter(adapter);
                totalText3.setText(userCount + "条结果");
                if (userCount <= 1 * 2) {
                    moreLayout3.setVisibility(View.GONE);
                } else {
                    moreLayout3.setVisibility(View.VISIBLE);
                    moreLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_USER);
                        }
                    });
                }
            }

            // Videos stay in slot 4 with the two-column grid and side margins.
            titleText4.setText("视频");
            if (videos == null || videos.size() == 0) {
                listContainer4.setVisibility(View.GONE);
            } else {
                listContainer4.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerPart4.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart4.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());                VideoSearchAdapter adapter = new VideoSearchAdapter(getContext(), videos);
                recyclerPart4.setAdapter(adapter);
                totalText4.setText(videoCount + "条结果");
                if (videoCount <= 1 * 2) {
                    moreLayout4.setVisibility(View.GONE);
                } else {
                    moreLayout4.setVisibility(View.VISIBLE);
                    moreLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_VIDEO);
                        }
                    });
                }
            }

            // Live rooms stay in slot 5, so recyclerPart5 again gets the 15 dp margins.
            titleText5.setText("直播");
            if (lives == null || lives.size() == 0) {
                listContainer5.setVisibility(View.GONE);
            } else {
                listContainer5.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart5.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart5.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());
                SearchLiveAdapter adapter = new SearchLiveAdapter(getContext(), lives);
                recyclerPart5.setAdapter(adapter);
                totalText5.setText(liveCount + "条结果");
                if (liveCount <= 1 * 2) {
                    moreLayout5.setVisibility(View.GONE);
                } else {
                    moreLayout5.setVisibility(View.VISIBLE);
                    moreLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_LIVE);
                        }
                    });
                }
            }
        } else if(searchType == TYPE_VIDEO){
            titleText1.setText("视频");
            if (videos == null || videos.size() == 0) {
                listContainer1.setVisibility(View.GONE);
            } else {
                listContainer1.setVisibility(View.VISIBLE);
                // Slot 1 becomes the two-column grid here. With up to 4 videos kept, it shows at
                // most two rows.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerPart1.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart1.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());                VideoSearchAdapter adapter = new VideoSearchAdapter(getContext(), videos);
                recyclerPart1.setAdapter(adapter);
                totalText1.setText(videoCount + "条结果");
                // Example: videoCount 4 fits entirely in the grid and hides the row, while
                // videoCount 9 shows it.
                if (videoCount <= 2 * 2) {
                    moreLayout1.setVisibility(View.GONE);
                } else {
                    moreLayout1.setVisibility(View.VISIBLE);
                    moreLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_VIDEO);
                        }
                    });
                }
            }

            // Articles take slot 2 with the threshold of 2.
            titleText2.setText("资讯");
            if (articles == null || articles.size() == 0) {
                listContainer2.setVisibility(View.GONE);
            } else {
                listContainer2.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart2.setLayoutManager(layoutManager);
                SearchArticleAdapter adapter = new SearchArticleAdapter(getContext(), articles, false);
                recyclerPart2.setAdapter(adapter);
                totalText2.setText(articleCount + "条结果");
                if (articleCount <= 1 * 2) {
                    moreLayout2.setVisibility(View.GONE);
                } else {
                    moreLayout2.setVisibility(View.VISIBLE);
                    moreLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_ARTICLE);
                        }
                    });
                }
            }

            // Games move to slot 3 in this branch.
            titleText3.setText("游戏");
            if (games == null || games.size() == 0) {
                listContainer3.setVisibility(View.GONE);
            } else {
                listContainer3.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart3.setLayoutManager(layoutManager);
                SearchGameAdapter adapter = new SearchGameAdapter(getContext(), games, false);
                recyclerPart3.setAdapter(adapter);
                totalText3.setText(gameCount + "条结果");
                if (gameCount <= 1 * 2) {
                    moreLayout3.setVisibility(View.GONE);
                } else {
                    moreLayout3.setVisibility(View.VISIBLE);
                    moreLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_GAME);
                        }
                    });
                }
            }

            // Users move to slot 4 and use a linear manager, so recyclerPart4 gets no margin
            // change in this arrangement.
            titleText4.setText("用户");
            if (users == null || users.size() == 0) {
                listContainer4.setVisibility(View.GONE);
            } else {
                listContainer4.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart4.setLayoutManager(layoutManager);
                SearchUserAdapter adapter = new SearchUserAdapter(getContext(), users);
                recyclerPart4.setAdapter(adapter);
                totalText4.setText(userCount + "条结果");
                if (userCount <= 1 * 2) {
                    moreLayout4.setVisibility(View.GONE);
                } else {
                    moreLayout4.setVisibility(View.VISIBLE);
                    moreLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_USER);
                        }
                    });
                }
            }

            // Live rooms remain in slot 5 with side margins.
            titleText5.setText("直播");
            if (lives == null || lives.size() == 0) {
                listContainer5.setVisibility(View.GONE);
            } else {
                listContainer5.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart5.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart5.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());
                SearchLiveAdapter adapter = new SearchLiveAdapter(getContext(), lives);
                recyclerPart5.setAdapter(adapter);
                totalText5.setText(liveCount + "条结果");
                if (liveCount <= 1 * 2) {
                    moreLayout5.setVisibility(View.GONE);
                } else {
                    moreLayout5.setVisibility(View.VISIBLE);
                    moreLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_LIVE);
                        }
                    });
                }
            }
        } else if(searchType == TYPE_LIVE){
            // Live search. Slot order: live rooms, articles, games, users, videos.
            titleText1.setText("直播");
            if (lives == null || lives.size() == 0) {
                listContainer1.setVisibility(View.GONE);
            } else {
                listContainer1.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart1.setLayoutManager(layoutManager);
                // Slot 1 gets the 15 dp side margins because live rooms are placed in it.
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart1.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());
                SearchLiveAdapter adapter = new SearchLiveAdapter(getContext(), lives);
                recyclerPart1.setAdapter(adapter);
                totalText1.setText(liveCount + "条结果");
                // With liveCount 4, the four listed rooms are every result, so the row stays
                // hidden. liveCount 5 shows it.
                if (liveCount <= 2 * 2) {
                    moreLayout1.setVisibility(View.GONE);
                } else {
                    moreLayout1.setVisibility(View.VISIBLE);
                    moreLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_LIVE);
                        }
                    });
                }
            }

            // Articles take slot 2, as in the game and video branches.
            titleText2.setText("资讯");
            if (articles == null || articles.size() == 0) {
                listContainer2.setVisibility(View.GONE);
            } else {
                listContainer2.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart2.setLayoutManager(layoutManager);
                SearchArticleAdapter adapter = new SearchArticleAdapter(getContext(), articles, false);
                recyclerPart2.setAdapter(adapter);
                totalText2.setText(articleCount + "条结果");
                if (articleCount <= 1 * 2) {
                    moreLayout2.setVisibility(View.GONE);
                } else {
                    moreLayout2.setVisibility(View.VISIBLE);
                    moreLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_ARTICLE);
                        }
                    });
                }
            }

            // Games take slot 3.
            titleText3.setText("游戏");
            if (games == null || games.size() == 0) {
                listContainer3.setVisibility(View.GONE);
            } else {
                listContainer3.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart3.setLayoutManager(layoutManager);
                SearchGameAdapter adapter = new SearchGameAdapter(getContext(), games, false);
                recyclerPart3.setAdapter(adapter);
                totalText3.setText(gameCount + "条结果");
                if (gameCount <= 1 * 2) {
                    moreLayout3.setVisibility(View.GONE);
                } else {
                    moreLayout3.setVisibility(View.VISIBLE);
                    moreLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_GAME);
                        }
                    });
                }
            }

            // Users take slot 4 with a plain vertical list.
            titleText4.setText("用户");
            if (users == null || users.size() == 0) {
                listContainer4.setVisibility(View.GONE);
            } else {
                listContainer4.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart4.setLayoutManager(layoutManager);
                SearchUserAdapter adapter = new SearchUserAdapter(getContext(), users);
                recyclerPart4.setAdapter(adapter);
                totalText4.setText(userCount + "条结果");
                if (userCount <= 1 * 2) {
                    moreLayout4.setVisibility(View.GONE);
                } else {
                    moreLayout4.setVisibility(View.VISIBLE);
                    moreLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_USER);
                        }
                    });
                }
            }

            // Videos end up in slot 5, so this is the only branch where recyclerPart5 uses the
            // two-column grid.
            titleText5.setText("视频");
            if (videos == null || videos.size() == 0) {
                listContainer5.setVisibility(View.GONE);
            } else {
                listContainer5.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerPart5.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart5.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());
                VideoSearchAdapter adapter = new VideoSearchAdapter(getContext(), videos);
                recyclerPart5.setAdapter(adapter);
                totalText5.setText(videoCount + "条结果");
                // Secondary threshold: more than 2 videos shows the row in slot 5.
                if (videoCount <= 1 * 2) {
                    moreLayout5.setVisibility(View.GONE);
                } else {
                    moreLayout5.setVisibility(View.VISIBLE);
                    moreLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_VIDEO);
                        }
                    });
                }
            }
        } else if(searchType == TYPE_USER){
            // User search. Slot order: users, articles, games, videos, live rooms.
            titleText1.setText("用户");
            if (users == null || users.size() == 0) {
                listContainer1.setVisibility(View.GONE);
            } else {
                listContainer1.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart1.setLayoutManager(layoutManager);
                SearchUserAdapter adapter = new SearchUserAdapter(getContext(), users);
                recyclerPart1.setAdapter(adapter);
                totalText1.setText(userCount + "条结果");
                // Slot 1 lists up to 4 users, so userCount must exceed 4 for the more row to
                // appear.
                if (userCount <= 2 * 2) {
                    moreLayout1.setVisibility(View.GONE);
                } else {
                    moreLayout1.setVisibility(View.VISIBLE);
                    moreLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_USER);
                        }
                    });
                }
            }

            // Articles take slot 2 with the threshold of 2.
            titleText2.setText("资讯");
            if (articles == null || articles.size() == 0) {
                listContainer2.setVisibility(View.GONE);
            } else {
                listContainer2.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart2.setLayoutManager(layoutManager);
                SearchArticleAdapter adapter = new SearchArticleAdapter(getContext(), articles, false);
                recyclerPart2.setAdapter(adapter);
                totalText2.setText(articleCount + "条结果");
                if (articleCount <= 1 * 2) {
                    moreLayout2.setVisibility(View.GONE);
                } else {
                    moreLayout2.setVisibility(View.VISIBLE);
                    moreLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_ARTICLE);
                        }
                    });
                }
            }

            // Games take slot 3.
            titleText3.setText("游戏");
            if (games == null || games.size() == 0) {
                listContainer3.setVisibility(View.GONE);
            } else {
                listContainer3.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart3.setLayoutManager(layoutManager);
                SearchGameAdapter adapter = new SearchGameAdapter(getContext(), games, false);
                recyclerPart3.setAdapter(adapter);
                totalText3.setText(gameCount + "条结果");
                if (gameCount <= 1 * 2) {
                    moreLayout3.setVisibility(View.GONE);
                } else {
                    moreLayout3.setVisibility(View.VISIBLE);
                    moreLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_GAME);
                        }
                    });
                }
            }

            // Videos take slot 4 with the grid and margins, as in the article and game branches.
            titleText4.setText("视频");
            if (videos == null || videos.size() == 0) {
                listContainer4.setVisibility(View.GONE);
            } else {
                listContainer4.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerPart4.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart4.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());                VideoSearchAdapter adapter = new VideoSearchAdapter(getContext(), videos);
                recyclerPart4.setAdapter(adapter);
                totalText4.setText(videoCount + "条结果");
                if (videoCount <= 1 * 2) {
                    moreLayout4.setVisibility(View.GONE);
                } else {
                    moreLayout4.setVisibility(View.VISIBLE);
                    moreLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_VIDEO);
                        }
                    });
                }
            }

            // Live rooms take slot 5 with side margins.
            titleText5.setText("直播");
            if (lives == null || lives.size() == 0) {
                listContainer5.setVisibility(View.GONE);
            } else {
                listContainer5.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerPart5.setLayoutManager(layoutManager);
                LinearLayout.LayoutParams model1Params = (LinearLayout.LayoutParams) recyclerPart5.getLayoutParams();
                model1Params.leftMargin = DensityUtil.dip2px(15f, getContext());
                model1Params.rightMargin = DensityUtil.dip2px(15f, getContext());
                SearchLiveAdapter adapter = new SearchLiveAdapter(getContext(), lives);
                recyclerPart5.setAdapter(adapter);
                totalText5.setText(liveCount + "条结果");
                if (liveCount <= 1 * 2) {
                    moreLayout5.setVisibility(View.GONE);
                } else {
                    moreLayout5.setVisibility(View.VISIBLE);
                    moreLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.ins().sendEvent(12310, 0, 0, TYPE_LIVE);
                        }
                    });
                }
            }
        }
        // Checked after all sections are bound, using all five lists together. The empty view is
        // hidden if any category has at least one item and shown only when all five are empty.
        // This check also runs for a searchType that matched no branch above.
        if ((articles != null && articles.size() != 0) || (games != null && games.size() != 0) ||
                (users != null && users.size() != 0) || (lives != null && lives.size() != 0)
                || (videos != null && videos.size() != 0)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onDestroy() {
        // Both steps undo work started in onCreateView. Requests sent with TAG are passed to
        // cancelTag, and the listener registered for 12328 is removed, so a later event no longer
        // starts a search.
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12328, eventListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loadAgain:
                API_Search.ins().getSearchSum(TAG,keyword,0, PAGE_SIZE, searchCallback);//根据关键字搜索
                break;
            default:
                break;
        }
    }
}
