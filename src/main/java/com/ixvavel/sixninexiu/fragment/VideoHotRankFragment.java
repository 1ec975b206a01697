/*
 * Shows the heat ranking for one video, fetched from the getHotRank endpoint by video id. setVideo
 * must supply the video before the view is created, because initViews starts the first load at
 * once and loadHotRank sends nothing while anchorVideo is null. Pull-to-refresh and the public
 * refresh method run the same request again. Each non-empty result replaces rankList and installs
 * a new adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.AnchorHotAdapter;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.bean.AnchorVideoHotDatas;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.RefreshHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 视频主播热度排行榜Fragment
 */
public class VideoHotRankFragment extends BaseFragment2 {

    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View loadingLayout;
    protected AnchorHotAdapter adapter;
    /**
     * Kept across loads. It is cleared and refilled only when a response carries a non-empty
     * ranklist, so empty, unparsable or failed loads leave the previous ranking in place.
     */
    private List<AnchorVideoHot> rankList=new ArrayList<AnchorVideoHot>();
    private AnchorVideo anchorVideo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class supplies the view. initViews then finds the refresh layout and list
        // inside it and starts the first load.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        refreshLayout=(PtrClassicFrameLayout)view.findViewById(R.id.ptrpFrameLayout);
        listView=(ListView)view.findViewById(R.id.listview);
        loadingLayout=view.findViewById(R.id.loading_layout);

        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadHotRank();
            }
        });
        loadHotRank();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchorvideo_commentorhot_fragment_layout,null);
    }

    /**
     * Must be called before onCreateView for the first load to run; a later call takes effect on
     * the next refresh.
     */
    public void setVideo(AnchorVideo anchorVideo){
        this.anchorVideo=anchorVideo;
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // Call only after the view exists, because the response callbacks use refreshLayout and
        // listView directly.
        loadHotRank();
    }

    /**
     * 请求热度排行数据
     */
    private void loadHotRank() {
        if(anchorVideo!=null){
            NSHttpClient nsHttpClient = new NSHttpClient();
            // URL encoding is turned off for this client, so the videoid value goes out without
            // encoding.
            nsHttpClient.setURLEncodingEnabled(false);
            RequestParams requestParams = new RequestParams();
            requestParams.put("videoid",anchorVideo.getId());
            nsHttpClient.get("http://api.liveshow.example/dynamic/video/getHotRank", requestParams, new BaseJsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                    this.handleFailure(statusCode,headers,throwable,rawJsonData, (AnchorVideoHotDatas) response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    this.handleSuccess(statusCode,headers,rawJsonResponse, (AnchorVideoHotDatas) response);
                }

                @Override
                protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return this.parseHotRank(rawJsonData,isFailure);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                protected AnchorVideoHotDatas parseHotRank(String response, boolean isFailure){
                    Gson gson = new GsonBuilder()
                            .create();
                    AnchorVideoHotDatas anchorVideoHotDatas=null;
                    try {
                        // Malformed JSON yields null after the stack trace is printed;
                        // handleSuccess then only ends the refresh.
                        anchorVideoHotDatas = gson.fromJson(response,
                                AnchorVideoHotDatas.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    return anchorVideoHotDatas;
                }

                public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoHotDatas response){
                    refreshLayout.refreshComplete();
                    if(response!=null&&response.getData()!=null){
                        if(response.getData().getRanklist()!=null&&response.getData().getRanklist().size()>0){
                            rankList.clear();
                            rankList.addAll(response.getData().getRanklist());
                            // A new adapter wraps rankList on every non-empty load, rather than
                            // the existing adapter being notified.
                            adapter = new AnchorHotAdapter(getContext(),rankList);
                            listView.setAdapter(adapter);
                        }
                    }
                }

                public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoHotDatas errorResponse){
                    // Every failure, whatever its cause, ends the refresh and shows the same
                    // timeout message.
                    refreshLayout.refreshComplete();
                    throwable.printStackTrace();
                    CommonUtil2.showToast("网络连接超时，请重试");
                }
            });
        }
    }

}
