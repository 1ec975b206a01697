/*
 * Shows a paged list of followed anchors for the uid given in the hosting activity's intent
 * extras, fetched from the followList endpoint. requestFollowList serves both pull-to-refresh,
 * which asks for page 0 and replaces the list, and load-more, which asks for pageIndex and
 * appends. Every update changes anchorList and then calls notifyDataSetChanged on the adapter
 * built from it. The no-data layout is shown after empty refreshes, error responses and transport
 * failures, and it is hidden again by the next non-empty success.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.AttentionAnchorAdapter;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.RefreshHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用户关注的主播列表页面
 */
public class UserAttentionAnchorFragment extends BaseFragment3 {

    private View rootView;
    private ListView listView;// 下拉列表
    private PtrClassicFrameLayout refreshLayout;

    private AttentionAnchorAdapter anchorAdapter;//	下拉列表适配器
    private LinearLayout noDataLayout;
    private Dialog loadingDialog ;
    private String uid;
    /**
     * Raw list given to AttentionAnchorAdapter when the adapter is created; every update changes
     * this list and then notifies the adapter.
     */
    private List anchorList=new ArrayList();
    /**
     * Page number sent on load-more. A successful refresh resets it (to 1 after a non-empty page,
     * 0 after an empty one), and each successful non-empty load-more advances it by one.
     * Refresh itself always requests page 0.
     */
    private int pageIndex=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);
            Bundle extras=getActivity().getIntent().getExtras();
            if(extras!=null){
                // uid falls back to "0" only when extras exist but lack the key. With no extras at
                // all, it stays null.
                uid = extras.getString("uid","0");
            }
            listView = (ListView) rootView.findViewById(R.id.attention_list);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    requestFollowList(false,pageIndex);
                }
            });
            refreshLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    requestFollowList(true, 0);
                }
            });

            // The adapter exists before the first request is sent, so the response handler can
            // notify it.
            anchorAdapter = new AttentionAnchorAdapter(getActivity(), anchorList ,false);
            listView.setAdapter(anchorAdapter);
            requestFollowList(true,0);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A loading dialog still on screen is dismissed, so it does not outlive the fragment.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * A new client is created for each call. page is sent as given, together with type 2 and the
     * uid.
     */
    private void requestFollowList(final boolean isRefresh , final int page){
        AsyncHttpClient client = new NSHttpClient();
        client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("type", 2);
        params.put("uid", uid);

        client.get("https://api.liveshow.example/dynamic/videoshort/followList", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog appears only for refreshes, and only if one has been
                        // created.
                        if(isRefresh&&loadingDialog!=null)
                            loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if(refreshLayout!=null){
                            // Both indicators are completed whichever kind of request this was,
                            // and loadMoreComplete always receives true.
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }

                        Gson gson = new Gson();
                        AttentionAnchorBean anchorBean = null;
                        // A body that Gson cannot parse becomes null and goes to the server-error
                        // branch below.
                        try{
                            anchorBean = gson.fromJson(responseString, AttentionAnchorBean.class);
                        }catch(JsonParseException e){
                            anchorBean = null;
                        }
                        if(anchorBean!=null&&200 == anchorBean.getCode()){
                            // An empty load-more page only shows a toast. The list and pageIndex stay
                            // unchanged, so the next load-more asks for the same page again.
                            // An empty refresh also clears the list and shows the no-data layout.
                            if(anchorBean.getData()!=null&&anchorBean.getData().size()==0){
                                if(isRefresh){
                                    pageIndex=0;
                                    anchorList.clear();
                                    anchorAdapter.notifyDataSetChanged();
                                    showNoData();
                                }
                                ToastUtil.show(getActivity(), "暂没有更多数据");
                            }else{
                                // Reached for a non-empty list, and also when the code is 200 but
                                // data is null.
                                noDataLayout.setVisibility(View.GONE);
                                if(isRefresh){
                                    pageIndex=page+1;
                                    anchorList.clear();
                                    if(anchorBean.getData()!=null){
                                        anchorList.addAll(anchorBean.getData());
                                        anchorAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    if(anchorAdapter!=null){
                                        // Example: a refresh returned items and set pageIndex to
                                        // 1. This load-more asked for page 1 and got items, so
                                        // pageIndex becomes 2 for the next load-more.
                                        pageIndex++;
                                        if(anchorBean.getData()!=null){
                                            anchorList.addAll(anchorBean.getData());
                                            anchorAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }else{
                            // Reached on a non-200 code or a null or unparsable body. The toast appears only if
                            // items are already listed. Both branches show the no-data layout and
                            // keep the existing items.
                            if(anchorList!=null&&anchorList.size()>0){
                                ToastUtil.show(getActivity(), "服务器异常");
                                showNoData();
                            }else{
                                showNoData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if(refreshLayout!=null){
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show(getActivity(), "获取管理员列表失败,请重试!");
                        showNoData();
                    }
                });
    }

    private void showNoData(){
        noDataLayout.setVisibility(View.VISIBLE);
    }

}
