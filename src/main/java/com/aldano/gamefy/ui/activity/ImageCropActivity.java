/*
 * Lets the user crop one or more images in sequence and returns the cropped files. Paths arrive
 * through the launching intent, and each path gets its own CropImageView stacked in rlCrop.
 * showPic makes only the view at currentIndex visible, loading its bitmap from the network through
 * Glide or from disk with downsampling. Pressing finish saves each view's crop one after another
 * through save-complete listeners, collecting absolute paths in cropImages. onFinish then refills
 * the selected-image list, sends an event and returns the items as the activity result with code
 * 1004, while crop shape, focus size and output size come from ImagePickerManager settings.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片裁剪的 Activity
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton ib_back;
    private TextView tv_finish;
    private RelativeLayout rlCrop;
    private TextView txtPre, txtNext;
    private ProgressBar loadingView;

    private int mOutputX;
    private int mOutputY;
    private boolean mIsSaveRectangle;
    /**
     * List obtained from ImagePickerManager; onFinish clears and refills this same instance with
     * the cropped paths before putting it in the result intent.
     */
    private ArrayList<ImageItem> mImageItems;

    /**
     * Absolute paths of saved crops, appended in view order 0, 1, 2 as each save succeeds; cleared
     * at the start of every finish attempt.
     */
    private ArrayList<String> cropImages=new ArrayList();
    private List<String> imagePath=new ArrayList<>();
    /**
     * One CropImageView per entry of imagePath, at the same index; all are added as children of
     * rlCrop.
     */
    private List<CropImageView> clipViews=new ArrayList<CropImageView>();
    /**
     * When true, paths are loaded as URLs through Glide; otherwise they are decoded as local
     * files.
     */
    private boolean netUrl=false;
    /**
     * Index of the visible crop view; the next and previous buttons shown by initTitle keep it
     * within 0 to imagePath.size()-1.
     */
    private int currentIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        txtPre = (TextView) findViewById(R.id.txt_pre);
        loadingView = (ProgressBar) findViewById(R.id.loadingview);
        txtNext = (TextView) findViewById(R.id.txt_next);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        rlCrop = (RelativeLayout) findViewById(R.id.rl_crop);

        ib_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        txtPre.setOnClickListener(this);
        txtNext.setOnClickListener(this);

        mImageItems=ImagePickerManager.ins().getSelectedImages();
        mOutputX = ImagePickerManager.ins().getOutPutX();
        mOutputY = ImagePickerManager.ins().getOutPutY();
        mIsSaveRectangle = ImagePickerManager.ins().isSaveRectangle();

        // imagePath must be set before initCropImages, which sizes clipViews from it, and before
        // showPic indexes into both.
        imagePath= getIntent().getStringArrayListExtra("image_pick_path");
        netUrl= getIntent().getBooleanExtra("neturl",false);
        initCropImages();
        currentIndex=0;
        showPic(currentIndex);
    }

    private void initCropImages(){
        for (int i=0;i<imagePath.size();i++){
            CropImageView clipView=new CropImageView(this);
            clipView.setFocusStyle(ImagePickerManager.ins().getStyle());
            clipView.setFocusWidth(ImagePickerManager.ins().getFocusWidth());
            clipView.setFocusHeight(ImagePickerManager.ins().getFocusHeight());
            // Each view fills the container, so the views overlap and showPic hides all but one.
            rlCrop.addView(clipView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            clipViews.add(clipView);
        }
    }

    private void onFinish(){
        loadingView.setVisibility(View.GONE);
        // A single crop is sent as one path with event 4100; several are sent as the whole list
        // with event 4112. Both branches return the same result code and extra.
        if(imagePath.size()==1){
            if(mImageItems!=null&&mImageItems.size()>0){
                mImageItems.clear();
            }
            ImageItem imageItem=new ImageItem();
            imageItem.path=cropImages.get(0);
            mImageItems.add(imageItem);
            EventManager.ins().sendEvent(4100,0,0,cropImages.get(0));
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", mImageItems);
            setResult(1004, intent);
            finish();
        }else {
            if(mImageItems!=null&&mImageItems.size()>0){
                mImageItems.clear();
            }
            for (String s:cropImages){
                ImageItem imageItem=new ImageItem();
                imageItem.path=s;
                mImageItems.add(imageItem);
            }
            EventManager.ins().sendEvent(4112,0,0,cropImages);
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", mImageItems);
            setResult(1004, intent);
            finish();
        }
    }

    /**
     * Buttons depend on position: a single image shows back and finish; the first of several shows
     * back and next; the last shows previous and finish; any middle one shows previous and next.
     * For three images at index 1, only previous and next are visible.
     */
    private void initTitle(){
        if(imagePath.size()==1){
            ib_back.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
            txtPre.setVisibility(View.GONE);
            txtNext.setVisibility(View.GONE);
        }else {
            if(currentIndex==0){
                ib_back.setVisibility(View.VISIBLE);
                tv_finish.setVisibility(View.GONE);
                txtPre.setVisibility(View.GONE);
                txtNext.setVisibility(View.VISIBLE);
            }else if(currentIndex==imagePath.size()-1){
                ib_back.setVisibility(View.GONE);
                tv_finish.setVisibility(View.VISIBLE);
                txtPre.setVisibility(View.VISIBLE);
                txtNext.setVisibility(View.GONE);
            }else{
                ib_back.setVisibility(View.GONE);
                tv_finish.setVisibility(View.GONE);
                txtPre.setVisibility(View.VISIBLE);
                txtNext.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPic(final int index){
        initTitle();
        for (int i=0;i<clipViews.size();i++){
            if(index==i){
                clipViews.get(i).setVisibility(View.VISIBLE);
            }else {
                clipViews.get(i).setVisibility(View.GONE);
            }
        }
        // The Glide load completes asynchronously, so the view receives its bitmap later; index is
        // final so the callback uses the value captured here.
        if(netUrl){
            Glide.with(this)
                    .asBitmap()
                    .load(imagePath.get(index))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            clipViews.get(index).setImageBitmap(resource);
                        }
                    });
        }else{
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into opts without allocating pixels;
            // the second pass decodes with a sample size computed from those dimensions and the
            // screen size.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath.get(index), opts);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            opts.inSampleSize = calculateInSampleSize(opts, dm.widthPixels, dm.heightPixels);
            opts.inJustDecodeBounds = false;
            final Bitmap cropBitmap = BitmapFactory.decodeFile(imagePath.get(index), opts);
            ((CropImageView) rlCrop.getChildAt(index)).setImageBitmap(cropBitmap);
        }
    }


    /**
     * Divides the larger source side by the matching requested side with integer division.
     * Example: a 4000x3000 image against a 1080x1920 request gives widthRatio 4000/1080 = 3 and
     * heightRatio 3000/1920 = 1; width is larger, so 3 is returned. An image no larger than the
     * request on both sides keeps 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int widthRatio = width / reqWidth ;
            final int heightRatio = height /reqHeight ;
            // 按宽和高中较大的一边选择比率作为inSampleSize的值
            inSampleSize = width > height ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.txt_next:
                currentIndex++;
                showPic(currentIndex);
                break;
            case R.id.txt_pre:
                currentIndex--;
                showPic(currentIndex);
                break;
            case R.id.tv_finish:
                // A visible progress bar marks a save chain in progress, so a second tap is
                // ignored instead of starting another chain.
                if(loadingView.getVisibility()==View.VISIBLE){
                    break;
                }
                cropImages.clear();
                // Stays visible until onFinish or a save error hides it.
                loadingView.setVisibility(View.VISIBLE);
                // With one image a single save goes straight to onFinish. With several, view 0
                // saves now, view 1 saves one second after view 0 succeeds, and saveCropFrom
                // continues from index 2, so the saves run one at a time in view order.
                if(imagePath.size()==1){
                    clipViews.get(0).setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
                        @Override
                        public void onBitmapSaveSuccess(File file) {
                            cropImages.add(file.getAbsolutePath());
                            onFinish();
                        }
                        @Override
                        public void onBitmapSaveError(File file) {
                            // Hiding the progress bar on failure lets the user tap finish again;
                            // cropImages is cleared on that retry.
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                    clipViews.get(0).saveBitmapToFile(ImagePickerManager.ins().getCropCacheFolder(this), mOutputX, mOutputY, mIsSaveRectangle);
                }else{
                    clipViews.get(0).setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
                        @Override
                        public void onBitmapSaveSuccess(File file) {
                            cropImages.add(file.getAbsolutePath());
                            clipViews.get(1).setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
                                @Override
                                public void onBitmapSaveSuccess(File file) {
                                    cropImages.add(file.getAbsolutePath());
                                    saveCropFrom(2);
                                }
                                @Override
                                public void onBitmapSaveError(File file) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            });
                            clipViews.get(1).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clipViews.get(1).saveBitmapToFile(ImagePickerManager.ins().getCropCacheFolder(ImageCropActivity.this), mOutputX, mOutputY, mIsSaveRectangle);
                                }
                            },1000);
                        }
                        @Override
                        public void onBitmapSaveError(File file) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                    clipViews.get(0).saveBitmapToFile(ImagePickerManager.ins().getCropCacheFolder(this), mOutputX, mOutputY, mIsSaveRectangle);



                }
                break;
        }
    }

    /**
     * Saves the view at index after a one-second delay and recurses to the next index on success;
     * once index reaches clipViews.size(), every crop has been saved and onFinish returns them. A
     * failed save stops the chain and hides the progress bar. With two images, the call with index
     * 2 finishes at once.
     */
    private void saveCropFrom(final int index){
        if(index>=clipViews.size()){
            onFinish();
            return;
        }
        clipViews.get(index).setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
            @Override
            public void onBitmapSaveSuccess(File file) {
                cropImages.add(file.getAbsolutePath());
                saveCropFrom(index+1);
            }
            @Override
            public void onBitmapSaveError(File file) {
                loadingView.setVisibility(View.GONE);
            }
        });
        clipViews.get(index).postDelayed(new Runnable() {
            @Override
            public void run() {
                clipViews.get(index).saveBitmapToFile(ImagePickerManager.ins().getCropCacheFolder(ImageCropActivity.this), mOutputX, mOutputY, mIsSaveRectangle);
            }
        },1000);
    }

    /**
     * Only delegates to the superclass; nothing is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
