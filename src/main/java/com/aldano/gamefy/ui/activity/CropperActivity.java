/*
 * Loads an image from a path or an "http:" address into a crop view, lets the user crop it, writes
 * the crop as a JPEG under the cache's "cropped" folder, then announces the saved path through
 * EventManager and closes. The static start methods put the path, a fixed-aspect flag and an
 * optional ratio into the intent extras. initView reads the flag and ratio into the crop view, and
 * initData reads the path and loads the picture into that view. A loading dialog stays up from the
 * start of initData until the image arrives, and again while a crop is saved.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.cropper.CropImageView;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.BitmapUtil;
import com.aldano.library.util.ClickUtil;

import java.io.File;

/**
 * 裁剪图片
 */

public class CropperActivity extends BaseActivity {

    private CropImageView cropImageView;
    private ImageView ivBack;
    private TextView tvNext;

    //图片路径
    private String path;

    /**
     * Passes false for the flag and adds no ratio extras, so the crop box is free and initView
     * reads both ratios as 0.
     */
    public static void start(Context context, String path) {
        start(context,path,false);
    }

    public static void start(Context context, String path,boolean flag) {
        Intent intent = new Intent(context, CropperActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("flag",flag);
        context.startActivity(intent);
    }

    /**
     * The ratio only takes effect when both values are nonzero, for example 16 and 9; if either is
     * 0, initView leaves the crop view's own ratio alone.
     */
    public static void start(Context context, String path,boolean flag,int ratiox,int ratioY) {
        Intent intent = new Intent(context, CropperActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("flag",flag);
        intent.putExtra("ratiox",ratiox);
        intent.putExtra("ratioY",ratioY);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cropper;
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so one tap cannot crop and save twice.
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                showLoadingDialog();
                Bitmap bitmap = cropImageView.getCroppedImage();
                File file = new File(getCacheDir(), "cropped");
                if (!file.exists())
                    file.mkdirs();
                // The current time in milliseconds names the file, so each crop gets a new file
                // instead of overwriting the last one.
                String name = System.currentTimeMillis() + ".jpg";
                File file1 = new File(file.getPath() + File.separator + name);
                if (!file1.exists()) {
                    file1.getParentFile().mkdirs();
                }
                BitmapUtil.saveBitmap(bitmap, file1);
                //发送事件
                EventManager.ins().sendEvent(36867, 0, 0, file1.getAbsolutePath());
                // Hides the dialog shown when the tap began, before the screen closes.
                hideLoadingDialog();
                finish();
                break;
        }

    }

    @Override
    public void initView() {
        cropImageView = findViewById(R.id.crop_image);
        ivBack = findViewById(R.id.iv_back);
        tvNext = findViewById(R.id.tv_next);

        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // With no flag extra this defaults to false, which leaves the crop box free.
        cropImageView.setFixedAspectRatio(getIntent().getBooleanExtra("flag",false));
        cropImageView.setGuidelines(2);

        int ratiox = getIntent().getIntExtra("ratiox",0);
        int ratioY = getIntent().getIntExtra("ratioY",0);

        // Both extras must be set; for example ratiox 4 with ratioY 0 is ignored.
        if(ratiox != 0 && ratioY != 0){
            cropImageView.setAspectRatio(ratiox,ratioY);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 is handled here; a denial of its first permission closes the
        // screen, and the call still reaches the superclass.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //权限被拒绝则关闭
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initData() {
        showLoadingDialog();
        path = getIntent().getStringExtra("path");
        // A null or empty path leaves nothing to crop, so the screen closes at once.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        // Only the "http:" prefix takes this branch; "https:" addresses and local paths go through
        // the listener branch below.
        if(path.startsWith("http:")){
            ImageLoader.getInstance().loadToTarget(this, path, new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    //显示图片
                    hideLoadingDialog();
                    // The target is untyped, so the resource is cast to BitmapDrawable before it
                    // is handed to the crop view.
                    cropImageView.setImageDrawable((BitmapDrawable) resource);

                }
            });
        }else {
            ImageLoader.getInstance().loadWithListener(this, path, cropImageView, new RequestListener<BitmapDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<BitmapDrawable> target, boolean isFirstResource) {
                    //加载失败则关闭
                    finish();
                    // Returning false leaves Glide to carry on with its normal failure handling
                    // after the screen is closed.
                    return false;
                }

                @Override
                public boolean onResourceReady(BitmapDrawable resource, Object model, Target<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    //加载图片完成
                    hideLoadingDialog();
                    cropImageView.setImageDrawable(resource);
                    // Returning false lets Glide also deliver the drawable to the cropImageView
                    // target passed above.
                    return false;
                }
            });
        }
    }
}
