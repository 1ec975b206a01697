/*
 * Lists followed anchors, each with a checkbox that shows the anchor's remind status. Tapping the
 * checkbox sends a GET request to an open or close endpoint for that anchor, with a loading dialog
 * shown from the request's start until it succeeds or fails. The checkbox image and the anchor's
 * stored status change only when the server answers with code 200, so a row shows the server's
 * state rather than the tap. All rows share one loading-dialog field.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

import org.apache.http.Header;

public class FocusAnchorAdapter extends BaseAdapter {

    private List<AnchorInfo> anchors;
  private Context context;

private Dialog loadingDialog;



    public FocusAnchorAdapter(Context context, List<AnchorInfo> anchors) {
    this.context=context;
    this.anchors = anchors;
  }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still need a non-null list.
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return anchors.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
  public View getView(int arg0, View convertView, ViewGroup arg2) {
      final FocusAnchorViewHolder holder;
    if (convertView == null) {
        holder = new FocusAnchorViewHolder();
        convertView=View.inflate(context, R.layout.ns_anchormsg_setting_item, null);
        holder.nameText = (TextView) convertView.findViewById(R.id.anchor_name);
        holder.avatarView = (CircularImageView) convertView.findViewById(R.id.anchor_icon);
        holder.levelView = (ImageView) convertView.findViewById(R.id.anthor_level);
        holder.noticeText = (TextView) convertView.findViewById(R.id.anthor_notice);
        holder.checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
        convertView.setTag(holder);
    } else {
        holder = (FocusAnchorViewHolder) convertView.getTag();
    }

    AnchorInfo bean = anchors.get(arg0);
    if (bean != null) {
        holder.nameText.setText(bean.getNickname());
        NineShowApplication.displayImage(holder.avatarView, bean.getHeadimage());
        
        CommonUtil2.showCreditLevel(""+bean.getCreditLevel(), holder.levelView);
        // An empty or null notice shows a fixed placeholder text instead.
        if (TextUtils.isEmpty(bean.getPublicnotice())) {
          holder.noticeText.setText("这家伙很懒，什么都没有留下");
        } else {
         holder.noticeText.setText(bean.getPublicnotice());
       }
       // Status 1 shows the pressed checkbox; any other value shows it unchecked.
       boolean pushEnable = (bean.getRemindStatus()==1);
        holder.checkbox.setImageResource(pushEnable?R.drawable.checkbox_pressed:R.drawable.checkbox_normal);
    }
    final AnchorInfo anchor = bean;
    // The listener is set again on every bind, because a recycled view would otherwise keep the
    // listener, and with it the anchor, of the row it last showed.
    holder.checkbox.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View arg0) {
            Log.i("FocusAnchor", "onClick = ");
            if (anchor == null) {
                return;
            }
            // The requested state is the opposite of the current one: status 1 asks to close, and
            // anything else asks to open.
            boolean pushEnable = (anchor.getRemindStatus()!=1);
            toggleRemind(holder.checkbox, pushEnable, anchor);
        }
    });


    return convertView;
      }


/**
 * Sends an open or close request for one anchor; an open request also sends the anchor's add time.
 * The callbacks capture checkbox and anchor and update them only after a successful response.
 */
public  void toggleRemind(final ImageView checkbox, final boolean open, final AnchorInfo anchor) {
  NSHttpClient httpClient = new NSHttpClient();
  
  RequestParams requestParams = new RequestParams();
  String method;
  if (open) {
    method = "http://api.showroom.example/user/openRemind";
    requestParams.put("followuid", anchor.getUid());
    requestParams.put("addtime", anchor.getAddtime());
  } else {
    method = "http://api.showroom.example/user/closeRemind";
    requestParams.put("followuid", anchor.getUid());
  }
  // Sets the request timeout to 8000 milliseconds.
  httpClient.setTimeout(8000);
  httpClient.get(method, requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
    @Override
    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
      return parseBody(rawJsonData, isFailure);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
        Throwable throwable, String rawJsonData,
        BaseResultInfo errorResponse) {
      handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonString, BaseResultInfo response) {
      handleSuccess(statusCode, headers, rawJsonString, response);
    }

    @Override
    public void onStart() {
      super.onStart();
      showLoading();
    }

    // Returns null when the body is not valid JSON for BaseResultInfo, after printing the stack
    // trace and showing a toast; handleSuccess then only hides the dialog.
    protected BaseResultInfo parseBody(String data, boolean isFailure) {
      Gson gson = new GsonBuilder().create();
      BaseResultInfo result = null;
      try {
        result = gson.fromJson(data, BaseResultInfo.class);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
        ToastUtil.showToast(context, "数据解析异常，请重试");
      }
      return result;
    }

    public void handleSuccess(int code, Header[] headers, String raw, BaseResultInfo result) {
      hideLoading();
      if (result != null) {
        // Any code other than 200 leaves the checkbox and status unchanged and shows a toast with
        // the code followed by the server message.
        if (result.getCode() == 200) {
          checkbox.setImageResource(open?R.drawable.checkbox_pressed:R.drawable.checkbox_normal);
          anchor.setRemindStatus(open?1:0);
        } else {
          ToastUtil.showToast(context, "错误码：" + result.getCode() + result.getMessage());
        }
      }
    }

    public void handleFailure(int code, Header[] headers, Throwable throwable, String raw, BaseResultInfo errorResponse) {
      hideLoading();
      // Every failure, whatever its cause, shows the same toast that parseBody uses.
      ToastUtil.showToast(context, "数据解析异常，请重试");
    }

  });
}

void showLoading() {
  // Each call creates a new dialog and replaces the field, so hideLoading reaches only the most
  // recent one.
  loadingDialog = CommonUtil2.createLoadingDialog(context, "", false);
  loadingDialog.show();
}

void hideLoading() {
  // Skips the dismiss when no dialog was ever created or the current one is no longer showing.
  if (loadingDialog != null && loadingDialog.isShowing()) {
    loadingDialog.dismiss();
  }
}


class FocusAnchorViewHolder {
  CircularImageView avatarView;
  ImageView levelView;
  TextView nameText;
  TextView noticeText;
  ImageView checkbox;
}

}
