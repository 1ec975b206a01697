/*
 * Edits the cover images and category of a post before it is saved, previewed or published. Cover
 * candidates come from a popup offering the post's own entry images and are then sent to a crop
 * screen started through the host activity. setPickedImages uploads the images it is given, and
 * uploadCover stores the returned server paths in a two-image or one-image list chosen by picMode.
 * The category is set through setSelectedTag, through an event with id 12311, or, for an item
 * passed as "box", by matching its template against the navigation list fetched from the server.
 * Save, preview and publish all hand PublishActivity the current mode's list, and only publish
 * checks the cover count and category first.
 */
package com.aldano.gamefy.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.NaviEntry;
import com.aldano.gamefy.server.entry.Publish;
import com.aldano.gamefy.server.entry.PublishBox;
import com.aldano.gamefy.server.entry.PublishEntry;
import com.aldano.gamefy.ui.activity.ImageCropActivity;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.activity.PublishTagActivity;
import com.aldano.gamefy.ui.popup.ImageCoverPopup;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishFragment extends BaseFragment implements View.OnClickListener {
    public static final String publishEntryKey = "publish_entry";
    private static final String TAG = "PublishFragment";
    private View rootView;
    private RelativeLayout categoryLayout;
    private TextView categoryText;
    private TextView moreText, singleText;
    private LinearLayout moreTitleLayout;
    private TextView moreOneText, moreTwoText, singleOneText;
    private LinearLayout morePicLayout;
    private LinearLayout onePicLayout;
    private ImageView moreOneImage, moreTwoImage, singleOneImage;
    private TextView saveText, preText, publishText;
    private View moreLine, singleLine;
    private RelativeLayout pic1Layout, pic2Layout, pic3Layout;
    private View maskView;
    /**
     * Selects the active cover list; both lists are kept, so switching modes does not discard the
     * other mode's picks.
     */
    private int picMode = 0;//0-多图，1-单图
    private Game.Tag selectedTag;//分类
    private Publish publish;
    private String contentJson;
    private PublishBox publishBox;
    /**
     * Image URLs found in the post's entries, offered as cover candidates by both selection
     * popups.
     */
    private ArrayList<String> entryImages = new ArrayList<>();//发布条目的图片
    private ArrayList<String> morePicPaths = new ArrayList<>();//多图模式所选择的图片
    private ArrayList<String> singlePicPaths = new ArrayList<>();//单图模式所选择的图片
    /**
     * Slot 0 is filled by the upload for moreOneImage and slot 1 by moreTwoImage, in whichever
     * order they finish.
     */
    private String[] morePending = new String[2];//多图模式按位置收到的上传结果
    /**
     * Bumped each time a new pair is picked; uploads started under an older value are discarded
     * when they return.
     */
    private int moreGeneration = 0;//多图选择批次

    //扫描发布条目的图片
    public void collectEntryImages(Publish publish) {
        for (PublishEntry entry : publish.getEntries()) {
            // Entries whose image is null or empty are skipped.
            if (!TextUtils.isEmpty(entry.getImg())) {
                entryImages.add(entry.getImg());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish, null);
        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // do not fall through to views behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        publish = (Publish) getArguments().getSerializable("publish_entry");
        contentJson = getArguments().getString("bundle");

        // A missing post or entry list leaves entryImages empty, which keeps multi-image mode as
        // the starting mode below.
        if (null != publish && null != publish.getEntries()) {
            for (PublishEntry entry : publish.getEntries()) {
                if (!TextUtils.isEmpty(entry.getImg())) {
                    entryImages.add(entry.getImg());
                }
            }
        }

        moreTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_title);
        moreOneText = (TextView) rootView.findViewById(R.id.txt_more_one);
        moreTwoText = (TextView) rootView.findViewById(R.id.txt_more_two);
        singleOneText = (TextView) rootView.findViewById(R.id.txt_single_one);

        pic1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_pic_1);
        pic2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_pic_2);
        pic3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_pic_3);
        int leftMargin = DensityUtil.dipToPx(50.0F, getContext());
        // Three square slots share the width left after a 50dp margin. On a 1080 px screen at
        // density 3: 1080 - 150 = 930, and 930 / 3 = 310 px per side.
        int width = GamefyApp.getScreenWidth() - leftMargin;
        width = width / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        // Only the first and third slots get a 5dp right margin; the second gets none.
        params.rightMargin = DensityUtil.dipToPx(5.0F, getContext());
        pic1Layout.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, width);
        pic2Layout.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, width);
        params3.rightMargin = DensityUtil.dipToPx(5.0F, getContext());
        pic3Layout.setLayoutParams(params3);

        maskView = rootView.findViewById(R.id.mask_view);
        categoryLayout = (RelativeLayout) rootView.findViewById(R.id.fenlei);
        categoryText = (TextView) rootView.findViewById(R.id.txt_fenlei);
        moreText = (TextView) rootView.findViewById(R.id.txt_more);
        singleText = (TextView) rootView.findViewById(R.id.txt_single);
        morePicLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_pic);
        onePicLayout = (LinearLayout) rootView.findViewById(R.id.ll_one_pic);
        moreOneImage = (ImageView) rootView.findViewById(R.id.pic_more_one);
        moreTwoImage = (ImageView) rootView.findViewById(R.id.pic_more_two);
        singleOneImage = (ImageView) rootView.findViewById(R.id.pic_single_one);

        // With exactly one entry image the fragment starts in single-image mode and hides the
        // multi-image title and pictures. A box with two cover images below still switches picMode
        // back to 0.
        if (entryImages.size() == 1) {
            picMode = 1;
            moreTitleLayout.setVisibility(View.GONE);
            morePicLayout.setVisibility(View.GONE);
        }

        saveText = (TextView) rootView.findViewById(R.id.txt_save);
        preText = (TextView) rootView.findViewById(R.id.txt_pre);
        publishText = (TextView) rootView.findViewById(R.id.txt_publish);
        moreLine = rootView.findViewById(R.id.line_more);
        singleLine = rootView.findViewById(R.id.line_single);

        saveText.setOnClickListener(this);
        preText.setOnClickListener(this);
        publishText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        singleText.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        rootView.findViewById(R.id.img_back).setOnClickListener(this);

        publishBox = (PublishBox) getArguments().getSerializable("box");

        if (null != publishBox) {
            // Two head pictures restore a two-image cover, and only the first restores a single
            // cover; otherwise the mode chosen above is kept.
            if (!TextUtils.isEmpty(publishBox.getHeadpic1()) && !TextUtils.isEmpty(publishBox.getHeadpic2())) {
                picMode = 0;
                morePicPaths.add(publishBox.getHeadpic1());
                morePicPaths.add(publishBox.getHeadpic2());

                ImageLoader.getInstance().loadImageWithDefault(getContext(), publishBox.getHeadpic1(), R.drawable.ic_def_cover, moreOneImage);
                ImageLoader.getInstance().loadImageWithDefault(getContext(), publishBox.getHeadpic2(), R.drawable.ic_def_cover, moreTwoImage);
            } else if (!TextUtils.isEmpty(publishBox.getHeadpic1())) {
                picMode = 1;
                singlePicPaths.add(publishBox.getHeadpic1());
                ImageLoader.getInstance().loadImageWithDefault(getContext(), publishBox.getHeadpic1(), R.drawable.ic_def_cover, singleOneImage);
            }
            // The item's category is recovered by fetching the navigation list and comparing the
            // box's template with each navi id.
            API_Information.ins().getNavic(TAG, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestId, boolean isCache) {
                    hideLoadingDialog();
                    if (errno == 200 && jsonObject != null) {
                        JSONArray temp = jsonObject.optJSONArray("navi");
                        for (int j = 0; j < temp.length(); j++) {
                            Gson gson = new Gson();
                            JSONObject tempItem = temp.optJSONObject(j);
                            NaviEntry item = gson.fromJson(tempItem.toString(), NaviEntry.class);
                            // Each matching entry overwrites selectedTag, so if several share the
                            // id the last one wins; a navi id of 0 never matches.
                            if (0 != item.getNaviId() && publishBox.getTemplate() == item.getNaviId()) {
                                Game.Tag tag = new Game.Tag();
                                tag.setTid(item.getNaviId());
                                tag.setName(item.getName());
                                selectedTag = tag;
                                categoryText.setText(selectedTag.getName());
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // Runs after the box is applied, so the labels, underlines and picture rows reflect the
        // final picMode.
        refreshPicModeViews();

        moreOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePicPopup();
            }
        });

        moreTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePicPopup();
            }
        });

        singleOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSinglePicPopup();
            }
        });

        // Registered here and removed in onDestroyView, so the listener lives as long as the view
        // it writes into.
        EventManager.ins().registListener(12311, tagListener);
        return rootView;
    }

    /**
     * Rebinds post content without recreating the view, which must already exist because the
     * layouts are used directly.
     */
    public void updateArguments(Bundle bundle) {
        publish = (Publish) bundle.getSerializable("publish_entry");
        contentJson = bundle.getString("bundle");

        // If the new bundle has no post or no entries, the previous entryImages are kept.
        if (null != publish && null != publish.getEntries()) {
            entryImages.clear();
            for (PublishEntry entry : publish.getEntries()) {
                if (!TextUtils.isEmpty(entry.getImg())) {
                    entryImages.add(entry.getImg());
                }
            }
        }

        // Unlike onCreateView this never changes picMode. It only hides or shows the multi-image
        // rows, and shows the pictures only while multi-image mode is active.
        if (entryImages.size() == 1) {
            moreTitleLayout.setVisibility(View.GONE);
            morePicLayout.setVisibility(View.GONE);
        } else {
            moreTitleLayout.setVisibility(View.VISIBLE);
            morePicLayout.setVisibility(picMode == 0 ? View.VISIBLE : View.GONE);
        }
    }

    //单图来源弹窗
    private void showSinglePicPopup() {
        // The boolean argument is the only difference from the multi-image popup; both send the
        // selection on to cropping.
        ImageCoverPopup popup = new ImageCoverPopup(getContext(), maskView, true, entryImages);
        popup.setListener(new ImageCoverPopup.ImageSelectListener() {
            @Override
            public void onImagesSelected(ArrayList<String> selectedList) {
                startImageCrop(selectedList);
            }
        });
        popup.showAtBottom(rootView);
    }

    //多图来源弹窗
    private void showMorePicPopup() {
        ImageCoverPopup popup = new ImageCoverPopup(getContext(), maskView, false, entryImages);
        popup.setListener(new ImageCoverPopup.ImageSelectListener() {
            @Override
            public void onImagesSelected(ArrayList<String> selectedList) {
                startImageCrop(selectedList);

            }
        });
        popup.showAtBottom(rootView);
    }

    private void startImageCrop(final ArrayList<String> selectedList) {
        PermissionUtil.requestPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Crop output is set to 1118 by 800 pixels with a square focus box as wide as the
                // screen minus 30dp, for example 1080 - 90 = 990 px at density 3.
                ImagePickerManager.ins().setOutPutY(800);
                ImagePickerManager.ins().setOutPutX(1118);
                int moveWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30f, GamefyApp.application);
                ImagePickerManager.ins().setFocusWidth(moveWidth);
                ImagePickerManager.ins().setFocusHeight(moveWidth);

                Intent intent = new Intent(getContext(), ImageCropActivity.class);
                intent.putExtra("image_pick_path", selectedList);
                intent.putExtra("neturl", true);
                // Started from the activity with request code 18, so the crop result goes to the
                // activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(intent, 18);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private EventListener tagListener = new EventListener() {
        @Override
        public void handleMessage(int msgID, int param1, int param2, Object obj) {
            // Only id 12311 is handled, and its obj must be a Game.Tag.
            switch (msgID) {
                case 12311:
                    selectedTag = (Game.Tag) obj;
                    categoryText.setText(selectedTag.getName());
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.ins().removeListener(12311, tagListener);
    }

    /**
     * The selected mode's label turns c0091f9 with its underline visible; the other turns black
     * with an underline that is invisible but still takes space. Only the active picture row is
     * shown.
     */
    private void refreshPicModeViews() {
        //多图 单图的颜色和选择状态
        moreText.setTextColor(getResources().getColor(picMode == 0 ? R.color.c0091f9 : R.color.black));
        singleText.setTextColor(getResources().getColor(picMode == 1 ? R.color.c0091f9 : R.color.black));
        moreLine.setVisibility(picMode == 0 ? View.VISIBLE : View.INVISIBLE);
        singleLine.setVisibility(picMode == 1 ? View.VISIBLE : View.INVISIBLE);
        morePicLayout.setVisibility(picMode == 0 ? View.VISIBLE : View.GONE);
        onePicLayout.setVisibility(picMode == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the field itself for the current mode, so later uploads change the list a caller
     * holds.
     */
    public ArrayList<String> getSelectedPics() {
        return picMode == 0 ? morePicPaths : singlePicPaths;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped, so a double tap cannot save or submit
        // twice.
        if (ClickUtil.isFastDoubleClick()) return;

        // Save and preview forward selectedTag even while it is null and the list even while it is
        // empty.
        if (v.getId() == R.id.txt_save) {
            ((PublishActivity) getActivity()).saveEntry(selectedTag, picMode == 0 ? morePicPaths : singlePicPaths);
        } else if (v.getId() == R.id.txt_pre) {
            ((PublishActivity) getActivity()).addPreFragment(selectedTag, picMode == 0 ? morePicPaths : singlePicPaths);
        } else if (v.getId() == R.id.txt_publish) {
            // Publish needs exactly two covers in multi-image mode and exactly one in single-image
            // mode. A pair that is still uploading leaves morePicPaths empty, so the shortage
            // toast shows.
            if (picMode == 0) {
                if (morePicPaths.size() != 2) {//多图
                    ToastUtils.showToast("封面图片不足");
                    return;
                }
            } else {
                if (singlePicPaths.size() != 1) {//单图
                    ToastUtils.showToast("封面图片不足");
                    return;
                }
            }

            if (null == selectedTag) {
                ToastUtils.showToast("没有选择分类信息");
                return;
            }

            // With no logged-in user the tap silently does nothing. The title comes from the
            // publish argument, not from any field on this screen.
            if (UserManager.ins().isLogin()) {
                ((PublishActivity) getActivity()).submitPublish(picMode == 0 ? morePicPaths : singlePicPaths, selectedTag, publish.getTitle(), contentJson);
            }
        } else if (v.getId() == R.id.txt_more) {//多图
            // Views are refreshed only when the mode actually changes.
            if (picMode != 0) {
                picMode = 0;
                refreshPicModeViews();
            }
        } else if (v.getId() == R.id.txt_single) {//单图
            if (picMode != 1) {
                picMode = 1;
                refreshPicModeViews();
            }
        } else if (v.getId() == R.id.fenlei) {//选择分类
            // Started without a request code, so no result comes back to this fragment through
            // onActivityResult.
            Intent i = new Intent(getContext(), PublishTagActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.img_back) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Uploads a local file and keeps the server's "path" value. The target image view decides
     * which list and which position receive it.
     */
    private void uploadCover(String localPath, final ImageView imageView) {
        // Captured when the upload starts so the callback can tell if a newer pair was picked
        // meanwhile. For example, pick pair A (generation 1), then pair B (generation 2) before A
        // returns, and A's results are dropped.
        final int generation = moreGeneration;
        API_SDK.ins().uploadPic(TAG, localPath, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestId, boolean isCache) {
                boolean result = false;
                if (errno == 200 && jsonObject != null) {
                    String path = jsonObject.optString("path");
                    // Single-image uploads are never discarded. The stale check runs only after a
                    // success, so a failed older upload still shows its error toast.
                    if (imageView != singleOneImage && generation != moreGeneration) {
                        return result;
                    }
                    // The image view shows the uploaded server path, not the local file.
                    ImageLoader.getInstance().loadImage(getContext(), path, imageView);
                    if (imageView != singleOneImage) {//多图
                        // Kept by position, and the list is filled in order once both paths of
                        // this pair have arrived.
                        morePending[imageView == moreOneImage ? 0 : 1] = path;
                        // If slot 1 arrives first and slot 0 second, the list is written only on
                        // the second arrival, in the order slot 0 then slot 1.
                        if (morePending[0] != null && morePending[1] != null) {
                            morePicPaths.clear();
                            morePicPaths.add(morePending[0]);
                            morePicPaths.add(morePending[1]);
                        }
                        // Both labels appear as soon as either upload of the pair succeeds.
                        moreOneText.setVisibility(View.VISIBLE);
                        moreTwoText.setVisibility(View.VISIBLE);
                    } else {//单图
                        // Each successful single upload replaces the previous single cover.
                        singlePicPaths.clear();
                        singlePicPaths.add(path);
                        singleOneText.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToast(errmsg);
                }
                return result;
            }
        });
    }

    //选择分类显示
    public void setSelectedTag(Game.Tag selectedTag) {
        // A null tag is ignored and the previous choice stays.
        if (null != selectedTag) {
            this.selectedTag = selectedTag;
            categoryText.setText(this.selectedTag.getName());
        }
    }

    //图片按模式显示
    public void setPickedImages(List<String> images) {
        // Single mode uploads only the first image. Multi mode needs at least two because
        // images.get(1) is read, and any beyond the second are ignored.
        if (picMode == 1) {//单图
            uploadCover(images.get(0), singleOneImage);
        } else {//多图
            // a new pair of covers replaces the previous ones
            morePicPaths.clear();
            // A fresh array and a new generation keep any slot from an earlier pair out of this
            // one.
            morePending = new String[2];
            moreGeneration++;
            uploadCover(images.get(0), moreOneImage);
            uploadCover(images.get(1), moreTwoImage);
        }
    }
}
