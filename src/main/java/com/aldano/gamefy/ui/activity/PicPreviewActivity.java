/*
 * Shows a list of ImageInfo from the intent as a swipeable full-screen pager, starting at
 * CURRENT_ITEM, with an "n/total" counter kept in step by the page listener. Tapping an image
 * toggles a download button. Saving asks for storage permissions, then on a worker thread has
 * Glide fetch the big image into its cache and copies that file into GamefyApp.downloadDir under a
 * timestamp name. The menu opens a TopicMenuPopup whose share callback, shareClick, builds a share
 * board when the intent also carried a share title and tid. Dragging the FloatViewPager fades the
 * whole screen, and closing it finishes the activity.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.popup.TopicMenuPopup;
import com.aldano.gamefy.ui.view.FloatViewPager;
import com.aldano.gamefy.ui.widget.bigimage.view.BigImageView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PicPreviewActivity extends AppCompatActivity implements View.OnClickListener , TopicMenuPopup.ShareListener {

    /**
     * Intent key for a Serializable List<ImageInfo>; onCreate casts it directly, so callers must
     * put a list of ImageInfo here. CURRENT_ITEM carries the starting index and defaults to 0.
     */
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";
    public static final int ANIMATE_DURATION = 200;

    private FloatViewPager vp_pic;
    private TextView tv_pager;
    private ImageButton ib_menu;
    private ImageView download_bitmao;
    private RelativeLayout rootView;
    private int screenWidth;
    private int screenHeight;
    private List<ImageInfo> imageInfo;  // 图片路径
    private int currentItem; // 当前显示的图片
    private PagerAdapter imagePreviewAdapter;
    private int mSellectIndex = 0 ; // 当前选中图片下标
    /**
     * Holds only the page inflated most recently; each instantiateItem call overwrites it.
     */
    private View itemView ;
    private View mask_view;
    /**
     * imageHeight and imageWidth are written by the two compute methods and hold the size a
     * drawable takes when fitted to the screen.
     */
    private int imageHeight;
    private int imageWidth;
    private String shareTitle; // 分享标题
    private int shareTid; // 分享的帖子Tid;

    /**
     * Both storage permissions are requested together before an image is saved.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onBackPressed() {
        finishActivityAnim();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        rootView = (RelativeLayout) findViewById(R.id.rl_content);
        vp_pic = (FloatViewPager) findViewById(R.id.vp_pic);
        download_bitmao = (ImageView) findViewById(R.id.download_bitmao);
        // The download button starts hidden and is only shown by tapping an image.
        download_bitmao.setVisibility(View.GONE);
        tv_pager = (TextView) findViewById(R.id.tv_pager);
        ib_menu = (ImageButton) findViewById(R.id.ib_menu);
        mask_view = findViewById(R.id.mask_view); // 遮罩
        download_bitmao.setOnClickListener(this);
        ib_menu.setOnClickListener(this);
        vp_pic.setOnClickListener(this);
        // 获取屏幕的高宽
        screenWidth = GamefyApp.getScreenWidth();
        screenHeight = GamefyApp.getScreenHeight();
        Intent intent = getIntent();
        imageInfo = (List<ImageInfo>) intent.getSerializableExtra(IMAGE_INFO); // 获取需要显示的图片
        currentItem = intent.getIntExtra(CURRENT_ITEM, 0); // 获取当前选中的position

        // 批量查看图片时的帖子标题
        shareTitle = intent.getStringExtra("share_title");
        // 0 means no topic was given; shareClick then does nothing.
        shareTid = intent.getIntExtra("share_tid",0);

        /**
         * 设置vp_pic的适配器
         */
        imagePreviewAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                itemView = LayoutInflater.from(PicPreviewActivity.this).inflate(R.layout.item_image, container, false);
                PhotoView mImageView = (PhotoView) itemView.findViewById(R.id.image);
                // getCount equals the list size, so position is always below it and the modulo
                // returns position unchanged: with 3 images, position 2 gives index 2.
                final int index = position % imageInfo.size();
                ImageLoader.getInstance().load(PicPreviewActivity.this, imageInfo.get(index).getBigImageUrl(),mImageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DLOG.e(imageInfo.get(index).getBigImageUrl());
                        if(download_bitmao.getVisibility() == View.VISIBLE){
                            download_bitmao.setVisibility(View.GONE);
                        }else{
                            download_bitmao.setVisibility(View.VISIBLE);
                        }
                    }
                });

                container.addView(itemView);
                return itemView;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager destroy and rebuild every page whenever
                // the adapter reports a data change.
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return imageInfo.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        vp_pic.setAdapter(imagePreviewAdapter);


        // setCurrentItem runs before the page listener is added, so that listener does not see the
        // starting page; mSellectIndex and tv_pager are therefore set by hand here and at the end
        // of onCreate.
        vp_pic.setCurrentItem(currentItem); // 显示当前点击的图片
        mSellectIndex = currentItem;
        vp_pic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 监听图片的滑动以改变对应的promote
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // mSellectIndex chooses the image to save on download. It starts at the image
                // opened and changes only here, on a page change.
                mSellectIndex = position;
                // position + 1 is summed before the string join, so the first of five pages shows
                // 1/5, not 01/5.
                tv_pager.setText(position + 1 + "/" + imageInfo.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        vp_pic.setPositionListener(new FloatViewPager.PositionListener() {
            @Override
            public void onScroll(int startX, int currentX, float scale) {
                float fadeAlpha = 1.0f - Math.min(1.0f, 5 * scale);
                // The screen's alpha falls as the drag scale grows and is clamped at 0: a scale of
                // 0.3 gives 0.7, and any scale of 1 or more gives 0.
                rootView.setAlpha(Math.max(0,1.0f-scale));
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        tv_pager.setText(currentItem + 1 + "/" + imageInfo.size());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any GSY video playback; an exception here is printed and ignored, so the event
        // below is still sent.
        try {
            if (GSYVideoManager.instance().isPlaying()) {
                GSYVideoManager.instance().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventManager.ins().sendEvent(12308, 0, 0, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and resume for this class name to the analytics agent.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu: //菜单
                // A new popup is built on each menu tap and given this activity as its share
                // listener, so its share action calls shareClick.
                TopicMenuPopup mTopicMenuPopup = new TopicMenuPopup(PicPreviewActivity.this,mask_view);
                mTopicMenuPopup.setShareListener(this);
                mTopicMenuPopup.show(rootView);
                break;
            case R.id.download_bitmao: //下载位图
                PermissionUtil.requestPermissions(PicPreviewActivity.this, mPermissionList,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                GamefyApp.clearCacheDirs();
                                // getImagePath waits for Glide's download to finish, so the save
                                // runs off the main thread; mSellectIndex is read when the thread
                                // runs, not when the button was tapped.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String path = getImagePath(imageInfo.get(mSellectIndex).getBigImageUrl());
                                        DLOG.e("path="+path);
                                        // The target name is the current time in milliseconds, so
                                        // repeated saves create new files instead of overwriting.
                                        // A null path from getImagePath makes copyFile return
                                        // false through its catch. GamefyApp only names the
                                        // download folder, so it is made here.
                                        new File(GamefyApp.downloadDir).mkdirs();
                                        boolean bool = copyFile(path,GamefyApp.downloadDir+System.currentTimeMillis()+".jpg");
                                        if(bool){
                                            DLOG.e("保存至"+GamefyApp.imageDir);
                                        }else{
                                            DLOG.e("保存失败");
                                        }
                                        // Gives this worker thread a Looper so the toasts below
                                        // can be shown off the main thread. The looper quits once
                                        // they are handed on, so Looper.loop() returns and the
                                        // thread ends.
                                        Looper.prepare();
                                        if(bool){
                                            ToastUtils.showSystemToast("保存至"+GamefyApp.downloadDir+"文件夹下");
                                        }else{
                                            ToastUtils.showSystemToast("保存失败");
                                        }
                                        Looper.myLooper().quitSafely();
                                        Looper.loop();
                                    }
                                }).start();
                            }

                            @Override
                            public void onDenied() {
                                DLOG.e("没有获取SD的权限");
                                ToastUtils.showSystemToast("没有获取SD的权限");
                            }
                        });

                break;
        }
    }

    @Override
    public void shareClick() {
        // Sharing needs both a topic title and a non-zero tid; without them the menu's share does
        // nothing.
        if(!TextUtils.isEmpty(shareTitle) && shareTid != 0) {
            CustomShareBoard mShareBoard = new CustomShareBoard(this,CustomShareBoard.ShareFrom.LIST,0);
            String topic = getString(R.string.app_name);
            String desc;
            if (TextUtils.isEmpty(shareTitle))
                desc = getString(R.string.share_desc);
            else
                desc = shareTitle;
            String shareInfo = desc + "@" + getString(R.string.share_prefix_sina);
            // The page currently shown is used as both image and thumbnail, while the link points
            // at the topic page for shareTid.
            String image = imageInfo.get(vp_pic.getCurrentItem()).getBigImageUrl();
            mShareBoard.setContentWithImages(topic, desc, shareInfo, image, image, ServerAddressManager.getTopicShareUrl(shareTid));
            mShareBoard.setTargetId(2, String.valueOf(shareTid));
            mShareBoard.setLoadingView(mask_view);
            mShareBoard.showPopupWithDim(false);
        }
    }

    /**
     * finish当前的Activity
     */
    public void finishActivityAnim() {

        // Closes with the default transition; back presses come here too.
        finish();

    }

    /**
     * 计算图片真实的宽和高
     *
     * @param view
     */
    private void computeImageWidthAndHeight1(View view) {
        // For a BigImageView the view's own laid-out size is taken; for a plain ImageView the
        // drawable's intrinsic size is fitted to the screen as in computeImageWidthAndHeight. A
        // null drawable leaves both fields as they were.
        if (view instanceof BigImageView) {
            BigImageView tempView = (BigImageView) view;
            imageWidth = tempView.getWidth();
            imageHeight = tempView.getHeight();
        } else if (view instanceof ImageView) {
            ImageView tempImageView = (ImageView) view;
            Drawable drawable = tempImageView.getDrawable();
            if (drawable != null) {
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();

                float heightScale = 1.0f * screenHeight / height;
                float widthScale = 1.0f * screenWidth / width;
                if (heightScale > widthScale) { // 按照比例较小的进行缩放，图片肯定可以完全显示，不会被裁剪
                    heightScale = widthScale;
                } else {
                    widthScale = heightScale;
                }
                imageHeight = (int) (height * heightScale);
                imageWidth = (int) (width * widthScale);
            }
        }
    }


    /**
     * 计算图片真实的宽和高
     *
     * @param view
     */
    private void computeImageWidthAndHeight(ImageView view) {

        // On a 1080x1920 screen a 540x540 drawable gives heightScale about 3.56 and widthScale
        // 2.0, so both become 2.0 and the result is 1080x1080; a null drawable leaves the fields
        // unchanged.
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();

            float heightScale = 1.0f * screenHeight / height;
            float widthScale = 1.0f * screenWidth / width;
            if (heightScale > widthScale) { // 按照比例较小的进行缩放，图片肯定可以完全显示，不会被裁剪
                heightScale = widthScale;
            } else {
                widthScale = heightScale;
            }
            imageHeight = (int) (height * heightScale);
            imageWidth = (int) (width * widthScale);
        }
    }

    /**
     * 监听图片进入时的动画
     *
     * @param animator
     */
    private void addIntoListener(ValueAnimator animator) {
        // Clears the root background when an entry animation starts; the other callbacks do
        // nothing.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 监听图片推出的动画
     *
     * @param animator
     */
    private void addOutListener(ValueAnimator animator) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The activity finishes when the exit animation ends, and
                // overridePendingTransition(0, 0) turns off the system exit transition so none
                // plays after this one.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 根据fraction值来计算当前的动画的状态
     *
     * @param fraction
     * @param startValue
     * @param endValue
     * @return
     */
    public Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
        // Linear interpolation between two ints, truncated toward zero: fraction 0.25 from 100 to
        // 200 gives 125.
        int startInt = startValue;
        return (int) (startInt + fraction * (endValue - startInt));
    }

    /**
     * Same interpolation for any Number, done in float.
     */
    public Float evaluateFloat(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    /**
     * Interpolates each 8-bit channel separately. Masking with 0xff after the shift drops the sign
     * bits that >> copies in from an opaque color. From 0xFF000000 to 0xFFFFFFFF at 0.5, alpha
     * stays 255 and each color channel becomes 0 + (int)(0.5 * 255) = 127, giving 0xFF7F7F7F.
     */
    public int evaluateArgb(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }


    /**
     * Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is fetched at full size.
     * future.get() blocks until Glide has the file in its disk cache and returns it; on
     * interruption or a failed load the stack trace is printed and null is returned.
     */
    private String getImagePath(String url){
        com.bumptech.glide.request.FutureTarget<File> future = Glide.with(this).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        String pathPic = null;
        try {
            File cacheFile = future.get();
            pathPic = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return pathPic;
    }


    /**
     * Copies in 1444-byte chunks and prints a running byte count after each one: a 3000-byte file
     * reads 1444, 1444 and 112 bytes, printing 1444, 2888 and 3000. An exception such as a missing
     * target folder is printed and leaves the result false.
     */
    public  boolean copyFile(String oldPath, String newPath) {
        boolean complete = false;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ( (byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
            complete = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return complete;

    }

}
