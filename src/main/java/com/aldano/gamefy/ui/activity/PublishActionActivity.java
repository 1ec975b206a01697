/*
 * Lets the user write a post of up to 200 characters and attach images picked elsewhere, shown in
 * a three-column grid whose last cell is an empty-string placeholder while there is room. Image
 * picks and removals arrive through EventManager as events 36870 and 36871; initView registers for
 * them and onDestroy unregisters, and the handler keeps selectData and mData in step. Tapping
 * publish either calls sendApi at once for a text-only post, or starts uploadPic at index 0.
 * uploadPic uploads the images one after another, collects the returned paths in mUploadData, and
 * calls sendApi after the last one. sendApi wraps those paths as Items JSON and posts them with
 * the text through API_BBS.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_BBS;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.ui.adapter.PublishPicAdapter;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.imageselector.entry.ImageInfo;
import com.aldano.gamefy.utils.InputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishActionActivity extends BaseActivity {

    private static final String TAG = "PublishActionActivity";
    private ImageView back;
    private TextView send;
    private EditText editText;
    private WrapRecyclerView mRecyclerView;
    private PublishPicAdapter mAdapter;
    /**
     * Grid cells: selected image paths, then an "" placeholder while the grid has room. initView
     * seeds it with that one placeholder, and the event handler keeps it at nine cells or fewer.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Selected images in the same order as the path cells of mData. Removal by position and
     * uploadPic both index into it.
     */
    private ArrayList<Image> selectData = new ArrayList<>();
    /**
     * Filled by uploadPic with one entry per successful upload. It is cleared before each image
     * publish so that a repeated tap does not append a second set.
     */
    private List<ImageInfo> mUploadData = new ArrayList<>();

    /**
     * Returns the activity's own list object, not a copy, so a caller sees and can change the live
     * selection.
     */
    public ArrayList<Image> getSelectData() {
        return selectData;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_action;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //收起键盘
                InputUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.tv_publish:
                // Publishing is refused only when both the text and the image list are empty; a
                // text-only or image-only post goes through.
                if (TextUtils.isEmpty(editText.getText().toString()) && selectData.size() == 0) {
                    ToastUtils.showToast("请输入文字或图片");
                } else {
                    if (selectData.size() == 0) {
                        showLoadingDialog("发布中");
                       sendApi();
                    } else {
                        // Progress reads current/total; for example, three images start at "1/3"
                        // and uploadPic advances the count.
                        showLoadingDialog("上传图片(1/" + selectData.size() + ")");
                        mUploadData.clear();
                        uploadPic(0);
                    }
                }
        }

    }



    /**
     * Each uploaded image becomes a Pentry of type 2. Its position counts from 0 in upload order,
     * its content is the server path, and its remark is the orientation as a string. A text-only
     * post sends an empty pentry list.
     */
    private void sendApi() {
        Items items = new Items();
        List<Items.Pentry> arrayList = new ArrayList<>();
        int flag=0;
        for (ImageInfo imageInfo:mUploadData) {
            Items.Pentry pentry = new Items.Pentry();
            pentry.setPosition(flag);
            pentry.setType(2);
            pentry.setContent(imageInfo.getUrl());
            pentry.setRemark(imageInfo.getOri()+"");
            pentry.setSize("");
            arrayList.add(pentry);
            flag++;
        }
        items.setPentryList(arrayList);
        String json = new Gson().toJson(items);
        Log.e("json",json);
        API_BBS.ins().addTopic(TAG, editText.getText().toString(), json, new ResponseCallback() {
            @Override
            public boolean onResponse(Object o, int i, String s, int i1, boolean b) {
                hideLoadingDialog();
                // Code 0 carries the raw response bytes in o. Only a JSON status string of "200"
                // counts as success: it broadcasts event 36881, shows a toast and closes the
                // screen. Code -1 shows a network toast, and any other code only dismisses the
                // dialog.
                if (i == 0) {
                    if (o != null && o instanceof byte[]) {
                        try {
                            JSONObject jsObj = new JSONObject(new String((byte[]) o));
                            if (TextUtils.equals(jsObj.optString("status"), "200")) {
                                EventManager.ins().sendEvent(36881, 0, 0, null);
                                ToastUtils.showToast("发布动态成功");
                                finish();
                            } else {
                                ToastUtils.showToast(TextUtils.isEmpty(jsObj.optString("msg")) ? "网络异常" : jsObj.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DLOG.d("json parse error!");
                            ToastUtils.showToast("网络异常");
                        }
                    }
                } else if (i == -1) {
                    ToastUtils.showToast("网络异常");
                }
                return false;
            }
        });

    }


    @Override
    public void initView() {

        tv_nums = (TextView) findViewById(R.id.tv_nums);
        back = (ImageView) findViewById(R.id.iv_back);
        send = (TextView) findViewById(R.id.tv_publish);
        editText = (EditText) findViewById(R.id.input_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //最多输入200字符
                if (TextUtils.isEmpty(s.toString())) {
                    tv_nums.setText("0");
                    tv_nums.setVisibility(View.GONE);
                } else if (s.length() > 200) {
                    ToastUtils.showToast("发送内容不能超过200字符");
                    String str = s.subSequence(0, 200).toString();
                    editText.setText(str);
                    editText.setSelection(str.length());
                    tv_nums.setVisibility(View.VISIBLE);
                    tv_nums.setText("200/200");
                } else {
                    tv_nums.setVisibility(View.VISIBLE);
                    tv_nums.setText(editText.getText().toString().length() + "/200");
                }
            }
        });
        // The single placeholder is the add cell shown before any image is chosen.
        mData.add("");
        mRecyclerView = (WrapRecyclerView) findViewById(R.id.viewpublish);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new PublishPicAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        EventManager.ins().registListener(36870, eventListener);
        EventManager.ins().registListener(36871, eventListener);

    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int param1, int param2, int param3, Object object) {
            // The object is the list of picked images, and images already in selectData are
            // skipped. With nine cells, the last cell is dropped and the new path is appended.
            // Otherwise the path goes in front of the last cell: ["a",""] plus b gives
            // ["a","b",""], and a ninth image replaces the placeholder.
            if (param1 == 36870) {
                ArrayList<Image> list = (ArrayList<Image>) object;
                for (int i = 0; i < list.size(); i++) {
                    if (!selectData.contains(list.get(i))) {
                        if (mData.size() == 9) {
                            mData.remove(mData.size() - 1);
                            mData.add(list.get(i).getPath());
                            selectData.add(list.get(i));
                        } else {
                            selectData.add(list.get(i));
                            mData.add(mData.size() - 1, list.get(i).getPath());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (param1 == 36871) {
                // The object is the removed grid position, and the same index is used for both
                // lists. Example: with nine images, removing position 2 leaves eight paths and no
                // placeholder, so the check below appends "" and the grid is back to nine cells.
                int position = (int) object;
                mData.remove(position);
                selectData.remove(position);
                //如果不是最后一个删除，防止下面的+号被删除
                if (mData.size() == 0 || !TextUtils.isEmpty(mData.get(mData.size() - 1))) {
                    mData.add("");
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Counter shown as "n/200" while there is text, and hidden when the field is empty.
     */
    private TextView tv_nums;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ids are unregistered so that this activity's listener stops receiving selection
        // events once it is destroyed.
        EventManager.ins().removeListener(36870, eventListener);
        EventManager.ins().removeListener(36871, eventListener);

    }


    @Override
    public void initData() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    /**
     * Uploads run in sequence: each callback starts the next index, so only one request is in
     * flight. A failed upload shows its message and is left out of mUploadData, but the chain goes
     * on, and sendApi still runs after the last index. With three images, index 0's callback shows
     * "2/3", index 1's shows "3/3", and index 2's shows the publishing dialog and calls sendApi.
     */
    private void uploadPic(final int index) {
        API_SDK.ins().uploadPic(TAG, selectData.get(index).getPath(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int type, boolean fromCache) {
                if (code == 200 && jsonObject != null) {
                    String path = jsonObject.optString("path");
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setUrl(path);
                    imageInfo.setOri(selectData.get(index).getOri());
                    mUploadData.add(imageInfo);
                } else {
                    ToastUtils.showToast(msg);
                }
                if (index < selectData.size() - 1) {
                    showLoadingDialog("上传图片(" + (index + 1 + 1) + "/" + selectData.size() + ")");
                    uploadPic(index + 1);
                } else if (index == selectData.size() - 1) {
                    showLoadingDialog("发布中");
                   sendApi();
                }
                return false;
            }
        });
    }
}
