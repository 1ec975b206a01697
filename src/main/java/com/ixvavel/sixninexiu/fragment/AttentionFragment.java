/*
 * Shows the user's followed anchors and recommendations in an expandable list, fetched from the
 * openFollow endpoint with the session token attached when a user is logged in. loadAttentionData
 * is the single loader: it runs on first view creation, on pull-to-refresh, after a password login
 * succeeds, and on resume when the static needRefresh flag is set. Each successful response builds
 * a new list adapter. When the follow list comes back empty, a list header shows either a
 * no-follow notice or a login prompt, chosen by login state and tracked in state. Clicks routed to
 * onClick dismiss the login popup or start a login, and the login's progress dialog is created
 * once and reused.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.RefreshHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.login.LoginErrorCode;
import com.ixvavel.sixninexiu.login.LoginHelper;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginValidator;

import org.apache.http.Header;

public class AttentionFragment extends BaseFragment3 implements View.OnClickListener, LoginHelper.LoginListener {
    /**
     * Static, so every instance shares it: the first instance to resume while it is true clears it
     * and reloads, and any other instance then sees false.
     */
    public static boolean needRefresh = false;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;// 刷新控制器
    private ExpandableListView expandListView;//列表
    private AnchorListAdapter4 expandAdapter;//	下拉列表适配器
    private AsyncHttpClient httpClient;
    private View attentionHeadView;
    private RelativeLayout titleLayout;
    private RelativeLayout noDataLayout, loginLayout;
    /**
     * Header mode. 0 means the header is not attached, either because anchors are followed or
     * because nothing has loaded yet. 1 means it is attached and shows the no-follow notice for a
     * logged-in user. 2 means it is attached and shows the login prompt. addHeaderView runs only
     * on a move out of 0, so the header is added at most once while attached.
     */
    private int state = 0;
    private ExpandableListAdapter emptyAdapter = null;
    private View placeholderView;
    private View loadingView;
    //登录
    private PopupWindow loginPopup;
    private EditText accountInput, passwordInput;
    private TextView tipText;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout middleLayout;
    private LinearLayout footerLayout;
    //保存是否刷新过
    private int loadedFlag = 0;
    /**
     * Created lazily by whichever of showLoginDialog or showCancelableLoginDialog runs first.
     * Later calls reuse the same dialog, so the cancelable setting chosen by the first caller
     * sticks.
     */
    private Dialog loginDialog;
    private LinearLayout extraLayout;
    private TextView extraText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only once per fragment instance and is returned again on later
        // calls, so the list, header mode and handlers survive view recreation. onDestroyView
        // detaches it so that it can be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            expandListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            expandListView.setDivider(getResources().getDrawable(R.color.list_divider_color));//屏蔽group的divider
            expandListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));//屏蔽child的divider
            loadingView = rootView.findViewById(R.id.loading_layout);
            // Inflated with a null parent because it is attached to the list later through
            // addHeaderView, and only when the follow list is empty.
            attentionHeadView = inflater.inflate(R.layout.ns_livehall_attention_list_head, null);
            noDataLayout = (RelativeLayout) attentionHeadView.findViewById(R.id.rl_nodata_attention);
            loginLayout = (RelativeLayout) attentionHeadView.findViewById(R.id.rl_login);
            titleLayout = (RelativeLayout) attentionHeadView.findViewById(R.id.rl_title);
            if (getActivity() != null) {
            }
            // The header title opens SubPageActivity and passes AttentionListFragment.class under
            // the CLASSFRAMENT extra. Group clicks on view type 0 use the same intent.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(getActivity(), SubPageActivity.class);
                    it.putExtra("CLASSFRAMENT", AttentionListFragment.class);
                    startActivity(it);
                }
            });
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil2.showLoginPrompt(getActivity(), getString(R.string.login_dynam));
                }
            });
            refreshLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    loadAttentionData(true);
                }
            });
            // The first load is not a refresh, so the loading view shows while loadedFlag is still
            // 0.
            loadAttentionData(false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent. Removing the cached root here lets the next
        // onCreateView hand it to a new container without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One client is reused for every load, so all of its requests are cancelled here.
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
    }

    /**
     * isRefresh marks a pull-to-refresh: it hides the loading view at start, then completes the
     * refresh indicator and sets loadedFlag on success. Returns without a request while detached,
     * because the handlers use the activity for toasts and adapters.
     */
    private void loadAttentionData(final boolean isRefresh) {
        if (getActivity() == null) {
            return;
        }
        if (httpClient == null) {
            httpClient = new NSHttpClient();
        }
        RequestParams params = new RequestParams();
        // Logged-out users send no token. If the follow list then comes back empty, the
        // login-prompt header is shown.
        if (NineShowApplication.userInfo != null) {
            params.put("token", NineShowApplication.userInfo.getToken());
        }
        // 8000 ms timeout, applied again on each call to the shared client.
        httpClient.setTimeout(8000);
        httpClient.get("https://api.liveshow.example/channel/main/openFollow", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (AttentionRecommendedResultInfo) response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (AttentionRecommendedResultInfo) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return this.parseAttentionResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Pull-to-refresh has its own indicator, so the loading view stays hidden. A plain
                // load shows the loading view only until one refresh has succeeded. Example: the
                // first load with loadedFlag 0 shows it; after one pull-to-refresh succeeds, a
                // reload triggered by onResume does not.
                if (isRefresh) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    if (loadedFlag == 0) {
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }

            protected AttentionRecommendedResultInfo parseAttentionResult(String response,
                                                                          boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AttentionRecommendedResultInfo result = null;
                // Malformed JSON yields null plus a toast. handleSuccess then only hides the
                // loading view and ends the refresh, so the list stays as it was.
                try {
                    result = gson.fromJson(response, AttentionRecommendedResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionRecommendedResultInfo response) {
                loadingView.setVisibility(View.GONE);
                // loadedFlag is set on any HTTP success of a refresh, even when the body fails to
                // parse or carries an error code.
                if (isRefresh) {
                    loadedFlag = 1;
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                    }
                }
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null) {
                        // Only an empty, non-null follow list attaches the header. A null follow
                        // list matches neither branch and leaves state and the header untouched.
                        if (response.getData().getFollow() != null && response.getData().getFollow().size() == 0) {
                            if (NineShowApplication.userInfo != null) {//已登录
                                // From state 0, a placeholder adapter is set and the header is
                                // added. From state 2, the header is already attached, so only the
                                // visible panel is swapped. State 1 needs no change.
                                if (state == 0) {
                                    state = 1;
                                    expandListView.setAdapter(emptyAdapter);
                                    expandListView.addHeaderView(attentionHeadView);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    loginLayout.setVisibility(View.GONE);
                                } else if (state == 2) {
                                    state = 1;
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    loginLayout.setVisibility(View.GONE);
                                }
                            } else {//未登录
                                // Logged-out counterpart of the branch above. From 0, attach the
                                // header with the login prompt; from 1, swap the panels; 2 is
                                // already correct.
                                if (state == 0) {
                                    state = 2;
                                    expandListView.setAdapter(emptyAdapter);
                                    expandListView.addHeaderView(attentionHeadView);
                                    noDataLayout.setVisibility(View.GONE);
                                    loginLayout.setVisibility(View.VISIBLE);
                                } else if (state == 1) {
                                    state = 2;
                                    noDataLayout.setVisibility(View.GONE);
                                    loginLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (response.getData().getFollow() != null && response.getData().getFollow().size() > 0) {
                            // Anchors are followed, so the header is dropped and state returns to
                            // 0, which lets a later empty response attach the header again.
                            expandListView.removeHeaderView(attentionHeadView);
                            state = 0;
                        }

                        // A new adapter is built on every successful load, including the header
                        // cases, from both the follow and recommend lists. It replaces whatever
                        // adapter the list had.
                        expandAdapter = new AnchorListAdapter4(getActivity(), response.getData().getFollow(), response.getData().getRecommend());
                        expandListView.setAdapter(expandAdapter);
                        expandListView.setGroupIndicator(null);
                        for (int i = 0; i < expandAdapter.getGroupCount(); i++) {//group项默认展开
                            expandListView.expandGroup(i);
                        }
                        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                                // Returning true consumes every group click, so groups are never
                                // collapsed by taps. Groups of view type 0 also open the full
                                // followed list.
                                if (expandAdapter.getGroupViewType(groupPosition) == 0) {
                                    Intent it = new Intent(getActivity(), SubPageActivity.class);
                                    it.putExtra("CLASSFRAMENT", AttentionListFragment.class);
                                    startActivity(it);
                                }
                                return true;
                            }
                        });

                    } else {
                        ToastUtil.show(getActivity(), "暂无热门直播数据");
                    }
                } else {
                    // A null response is silent here; only a non-200 code from a parsed body is
                    // reported.
                    if (response != null) {
                        ToastUtil.show(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                }

            }

            // Network and HTTP errors end the refresh and hide the loading view, but show no
            // message and keep the current list.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionRecommendedResultInfo errorResponse) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. ll_pop and tv_regist dismiss the popup if it is showing. Every
        // other id acts only when CommonUtil2.isFastClick returns false, which stops rapid repeat
        // taps from firing twice.
        if (v.getId() == R.id.ll_pop) {

            if (loginPopup != null && loginPopup.isShowing()) {
                loginPopup.dismiss();
            }
        } else if (v.getId() == R.id.tv_regist) {
            if (loginPopup != null && loginPopup.isShowing()) {
                loginPopup.dismiss();
            }
            if (!CommonUtil2.isFastClick()) {
                // Started from the activity, so request code 20 is delivered to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 20);
            }

        } else if (v.getId() == R.id.tv_login_bt) {//登录
            if (!CommonUtil2.isFastClick()) {
                login(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
            }
        } else if (v.getId() == R.id.login_weixin) {//微信登录
            if (!CommonUtil2.isFastClick()) {
                // The three third-party buttons all call the same CommonUtil2.showThirdPartyLogin.
                CommonUtil2.showThirdPartyLogin(getActivity());
            }
        } else if (v.getId() == R.id.login_qq) {//qq登录
            if (!CommonUtil2.isFastClick()) {
                CommonUtil2.showThirdPartyLogin(getActivity());
            }
        } else if (v.getId() == R.id.login_sina) {//新浪登录
            if (!CommonUtil2.isFastClick()) {
                CommonUtil2.showThirdPartyLogin(getActivity());
            }
        }
    }

    //登录
    private void login(String username, String pwd) {
        // checkLoginCode returns 200 for acceptable input and an error code otherwise, and it is
        // called again to pick the message. The network login starts only after this local check
        // passes.
        if (LoginValidator.checkLoginCode(username, pwd) != 200) {
            LoginErrorCode.showError(getActivity(), LoginValidator.checkLoginCode(username, pwd));
        } else {
            showLoginDialog();
            LoginRequest.login(username, pwd, new LoginRequest.LoginCallback() {
                @Override
                public void success(Object data) {
                    // On success, the popup and progress dialog close and the list reloads as a
                    // plain load, so the loading view appears if no refresh has yet succeeded.
                    if (loginPopup != null && loginPopup.isShowing()) {
                        loginPopup.dismiss();
                    }
                    dismissLoginDialog();
                    ToastUtil.show(getActivity(), "登录成功");
                    loadAttentionData(false);
                }

                @Override
                public void error(int code) {
                    // Both failure paths only close the progress dialog and show the error, so the
                    // popup stays open for another attempt.
                    dismissLoginDialog();
                    LoginErrorCode.showError(getActivity(), code);
                }

                @Override
                public void neterror(int code, String netMessage) {
                    dismissLoginDialog();
                    LoginErrorCode.showErrorWithMessage(getActivity(), code, netMessage);
                }
            });
        }
    }

    /**
     * 展示登陆进度条
     */
    public void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = CommonUtil2.createLoadingDialog(getActivity(), getResources().getString(R.string.login_logining), false);
        }
        loginDialog.show();
    }

    /**
     * 展示可取消的登陆进度条
     */
    public void showCancelableLoginDialog() {
        if (loginDialog == null) {
            loginDialog = CommonUtil2.createLoadingDialog(getActivity(), getResources().getString(R.string.login_logining), true);
        }
        loginDialog.show();
    }

    /**
     * 取消登陆进度条
     */
    public void dismissLoginDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    public void openPage(final Context mContext, String platform, String openId, String accessToken, String expires_in) {
    }

    @Override
    public void onLoginSuccess(String platform, String openId, String accessToken) {
        // Each of the three third-party login callbacks forwards the same arguments to openPage,
        // and only while the fragment is attached to an activity.
        if (getActivity() != null) {
            openPage(getActivity(), platform, openId, accessToken, "");
        }
    }

    @Override
    public void onLoginError(String platform, String openId, String accessToken) {
        if (getActivity() != null) {
            openPage(getActivity(), platform, openId, accessToken, "");
        }
    }

    @Override
    public void onLoginNetError(String platform, String openId, String accessToken) {
        if (getActivity() != null) {
            openPage(getActivity(), platform, openId, accessToken, "");
        }
    }

    @Override
    public void onLoginFinish() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getFragmentTag() {
        return "首页关注";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before loading, so each time the flag is set it causes exactly one reload.
            needRefresh = false;
            loadAttentionData(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 处理fragment的显示隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
