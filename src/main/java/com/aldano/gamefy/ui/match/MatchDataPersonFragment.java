/*
 * Personal data tab for a match screen that receives a game id through its arguments and offers
 * two drop-down popups, one under a country selector and one under a match selector. Clicking a
 * selector animates its arrow and shows that popup, and the popup's dismiss listener animates the
 * arrow back, so each arrow follows its popup's visibility. Each popup is created on first use and
 * kept in a field for later opens. A Handler accepts message 0 carrying a Product list, appends it
 * to products and refreshes the left list.
 */
package com.aldano.gamefy.ui.match;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.matchteam.LeftTeamAdapter;
import com.aldano.gamefy.ui.adapter.matchteam.Product;
import com.aldano.gamefy.ui.adapter.matchteam.RightTeamAdapter;
import com.aldano.gamefy.ui.view.matchteam.MyListView;
import com.aldano.gamefy.ui.view.matchteam.MySyncHorizontalScrollView;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**数据－个人数据
 */

public class MatchDataPersonFragment extends BaseFragment implements View.OnClickListener {

    String TAG = "MatchDataPersonFragment";
    private View rootView;

    /**
     * Created without an explicit looper, so it handles messages on the looper of the thread that
     * constructs the fragment. Message 0 expects an ArrayList of Product in obj; other codes are
     * ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    List<Product> list = (ArrayList<Product>) message.obj;
                    for (Product product : list) {
                        products.add(product);
                    }

                    leftAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    MySyncHorizontalScrollView titleScroll = null;
    MySyncHorizontalScrollView contentScroll = null;
    MySyncHorizontalScrollView dataScroll = null;

    MyListView leftList = null;
    MyListView rightList = null;

    LeftTeamAdapter leftAdapter = null;
    RightTeamAdapter rightAdapter = null;


    private ArrayList<Product> products;


    private PopupWindow countryPopup;
    private PopupWindow matchPopup;

    private ImageView countryArrow, countryArrowBg;

    private ImageView matchArrow, matchArrowBg;
    private LinearLayoutManager layoutManager;
    private LinearLayout popupAnchor;
    private LinearLayout matchAnchor;
    private int gameId;

    private TextView countryLabel;
    private TextView matchLabel;

    /**
     * Stores gameId under the key "gid", which onCreate reads back; onCreate relies on these
     * arguments being present.
     */
    public static MatchDataPersonFragment newInstance(int gameId){
        MatchDataPersonFragment dataFragment = new MatchDataPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gid",gameId);
        dataFragment.setArguments(bundle);
        return dataFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getArguments().getInt("gid");
        DLOG.e("gidgidgidgidgid="+gameId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_person, null);
            popupAnchor = (LinearLayout) rootView.findViewById(R.id.pop_person_ll);
            countryArrow = (ImageView) rootView.findViewById(R.id.person_arrow);
            matchAnchor = (LinearLayout) rootView.findViewById(R.id.match_pop_ll);
            matchArrow = (ImageView) rootView.findViewById(R.id.season_arrow);
            popupAnchor.setOnClickListener(this);
            matchAnchor.setOnClickListener(this);
        }

        return rootView;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // pop_rel sits inside the country popup's content view, and tapping it closes that
            // popup.
            case R.id.pop_rel:
                if (countryPopup != null && countryPopup.isShowing()) {
                    countryPopup.dismiss();
                }
                break;

            case R.id.pop_person_ll:
                // Opening animates the arrow with false; the popup's dismiss listener animates it
                // back with true.
                ArrowAnimUtil.animateArrow(countryArrow, false);
                showCountryPopup();
                break;

            case R.id.match_pop_ll:
                ArrowAnimUtil.animateArrow(matchArrow, false);
                showMatchPopup();
                break;
        }
    }
    ;
    /**
     * 显示popupwindow
     */
    private void showCountryPopup() {
        // A fresh view is inflated on every call but is used only when countryPopup is first
        // created. Later calls reuse the existing popup, which is why the close listener is looked
        // up through getContentView() instead of on this view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_team_country_switch, null);

        if (countryPopup == null) {
            countryPopup = new PopupWindow(view, PhoneUtil.dipToPixel(125, getActivity()), PhoneUtil.dipToPixel(88, getActivity()));
        }

        // Focusable, outside-touchable and a transparent background drawable together let a tap
        // outside the popup dismiss it, which then fires the dismiss listener below.
        countryPopup.setFocusable(true);
        countryPopup.setOutsideTouchable(true);  //设置能点击外面关闭
        ColorDrawable dw = new ColorDrawable(0x00);  //设置背景色为透明
        countryPopup.setBackgroundDrawable(dw);
        // Drops the 125x88 dp popup 10 dp below the country anchor.
        countryPopup.showAsDropDown(popupAnchor, 0, PhoneUtil.dipToPixel(10, getActivity()));

        countryPopup.getContentView().findViewById(R.id.pop_rel).setOnClickListener(this);

        // The dismiss listener is set again on every open, replacing the previous one.
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DLOG.e("onDismiss");
                ArrowAnimUtil.animateArrow(countryArrow, true);
            }
        });
    }

    /**
     * 显示popupwindow
     */
    private void showMatchPopup(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_match_switch, null);

        if(matchPopup == null){
            // Spans the full width and wraps its content height.
            matchPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        matchPopup.setFocusable(true);
        matchPopup.setOutsideTouchable(true);//设置能点击外面关闭
        ColorDrawable dw = new ColorDrawable(0x00);//设置背景色为透明
        matchPopup.setBackgroundDrawable(dw);
        matchPopup.showAsDropDown(matchAnchor, 0, PhoneUtil.dipToPixel(10, getActivity()));

        view.findViewById(R.id.pop_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchPopup != null && matchPopup.isShowing()) {
                    matchPopup.dismiss();
                }
            }
        });

        matchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DLOG.e("onDismiss");
                ArrowAnimUtil.animateArrow(matchArrow, true);
            }
        });
    }
}
