/*
 * Team data tab that fills a two-part table: left and right list views share one products list,
 * and three horizontal scroll views are linked in pairs around the title row. JsonUtils parses the
 * product data on a background thread and sends it to the handler as message 0. The handler
 * appends the data and refreshes both adapters on its own thread. Both the view build and the
 * parse happen only on the first onCreateView.
 */
package com.aldano.gamefy.ui.match;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DataAll;
import com.aldano.gamefy.ui.adapter.matchteam.LeftTeamAdapter;
import com.aldano.gamefy.ui.adapter.matchteam.Product;
import com.aldano.gamefy.ui.adapter.matchteam.RightTeamAdapter;
import com.aldano.gamefy.ui.view.matchteam.MyListView;
import com.aldano.gamefy.ui.view.matchteam.MySyncHorizontalScrollView;
import com.aldano.gamefy.utils.JsonUtils;
import com.aldano.library.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**数据－球队数据*/

public class MatchInfoFragment extends BaseFragment{

    String TAG = "MatchInfoFragment";
    private View rootView;

    /**
     * Runs on the looper of the thread that creates the fragment. Message 0 appends the parsed
     * Product list to products and refreshes both lists.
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
                    rightAdapter.notifyDataSetChanged();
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

    private ArrayList<DataAll> products;

    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup and the background parse run only on the first call, so returning to the fragment
        // does not reload the data.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_match_team, null);

            titleScroll = (MySyncHorizontalScrollView) rootView.findViewById(R.id.rightTitleHorscrollView);
            contentScroll = (MySyncHorizontalScrollView) rootView.findViewById(R.id.rightContentHorscrollView);
            dataScroll = (MySyncHorizontalScrollView) rootView.findViewById(R.id.myDataHorscrollView);

            leftList = (MyListView) rootView.findViewById(R.id.contentListViewLeft);
            rightList = (MyListView) rootView.findViewById(R.id.contentListViewRight);

            leftList.setCacheColorHint(0);//防止listview的item在滚动时变黑
            rightList.setCacheColorHint(0);

            leftList.setDivider(null);
            rightList.setDivider(null);

            // titleScroll and contentScroll are registered with each other through setmSyncView,
            // and titleScroll and dataScroll with each other through setmSyncView1.
            titleScroll.setmSyncView(contentScroll);
            contentScroll.setmSyncView(titleScroll);

            dataScroll.setmSyncView1(titleScroll);
            titleScroll.setmSyncView1(dataScroll);

            // Both adapters receive the same products list, so items the handler appends appear in
            // both lists once it notifies each adapter.
            products = new ArrayList<>();
            leftAdapter = new LeftTeamAdapter(getActivity(), 0, products, 0, 0);
            rightAdapter = new RightTeamAdapter(getActivity(), 0, products, 0, 0);

            leftList.setAdapter(leftAdapter);
            rightList.setAdapter(rightAdapter);

            // Parsing runs off the calling thread; the result comes back through handler, whose
            // handleMessage makes the list updates.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    List<Product> procts = JsonUtils.parseProducts(getActivity());

                    // obtainMessage takes a message from the global pool that already targets
                    // handler, so sendToTarget delivers it there.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = procts;
                    message.sendToTarget();
                }
            }.start();
        }

        return rootView;
    }

}
