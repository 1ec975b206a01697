/*
 * Lets the user pick a local video from a four-column grid grouped by folder, then confirm it for
 * publishing or for the screen that opened this one. On start it shows a loading dialog, checks
 * storage permission and asks FolderLoader for video folders; the callback switches to the UI
 * thread and shows the first folder. Tapping a video of at least 6 seconds stores it as
 * currentVideo and opens a preview fragment in fl_content, the same container the folder picker
 * fragment uses. EventManager events drive the rest: 36864 hides the preview, 36865 confirms
 * currentVideo and finishes, and 36869 switches to the folder at the index it carries. The three
 * listeners registered in initView are removed in onDestroy.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.ui.adapter.SelectVideoAdapter;
import com.aldano.gamefy.ui.fragment.VideoFolderFragment2;
import com.aldano.gamefy.ui.fragment.VideoPreviewFragment;
import com.aldano.gamefy.ui.imageselector.loader.FolderLoader;
import com.aldano.gamefy.ui.imageselector.entry.ImageFolder;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends BaseActivity {
    /**
     * Backs the adapter; setFolder replaces it with the chosen folder's own video list rather than
     * copying into it.
     */
    private List<EntityVideo> mData = new ArrayList<>();
    private RecyclerView gridview;
    private SelectVideoAdapter adapter;
    /**
     * Compared in onRequestPermissionsResult so that results of other permission requests are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x11;
    private TextView tv_empty, tv_folder;
    /**
     * Folder now on screen; setFolder compares against it so that picking the same folder again
     * does nothing.
     */
    private ImageFolder mFolder;
    /**
     * Stays null until the loader callback runs; event 36869 indexes into it, and onStart checks
     * it to decide whether to reload.
     */
    public ArrayList<ImageFolder> mFolders;
    /**
     * Read from the "edit" extra; decides whether a confirmed video opens VideoPublishActivity or
     * is sent back as event 36866.
     */
    private boolean fromEdit = false;
    private FrameLayout flContent;
    private ImageView ivBack;
    /**
     * Set only after the duration check passes, and read when event 36865 confirms the selection.
     */
    private EntityVideo currentVideo;
    private VideoPreviewFragment videoSelectPreFragment;
    private VideoFolderFragment2 videoFolderFragment;
    /**
     * Set when the user is sent to system settings, so onStart can retry loading once they come
     * back.
     */
    private boolean isToSettings = false;
    /**
     * Built on first use and reused for every later short-video warning.
     */
    private NormalDialog tipDialog;

    /**
     * 进入视频选择页面
     *
     * @param context 入口类上下文
     * @param flag    是否从编辑页面进入 true 是 false 否
     */
    public static void start(Context context, boolean flag) {
        Intent intent = new Intent(context, VideoSelectActivity.class);
        intent.putExtra("edit", flag);
        context.startActivity(intent);
    }

    public boolean isFromEdit() {

        return fromEdit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_video;
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that comes too soon after the first, so the back button or folder
        // picker isn't triggered twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_folder:
                showFolderFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        fromEdit = getIntent().getBooleanExtra("edit", false);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_folder = (TextView) findViewById(R.id.tv_folder);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        gridview = (RecyclerView) findViewById(R.id.rv_gridview);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridview.setLayoutManager(manager);
        adapter = new SelectVideoAdapter(this, mData);
        adapter.setListener(new SelectVideoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, EntityVideo video) {
                // Integer division by 1000 truncates, so a duration of 5999 gives 5 and is
                // rejected while 6000 gives 6 and is accepted.
                if (video.getDuration()/1000<6){
                    if(tipDialog == null) tipDialog = new NormalDialog(VideoSelectActivity.this);
                    tipDialog.setTextDes("您的视频时长不足6s，请更换时长更长的视频");
                    tipDialog.setButton1("确定", new NormalDialog.DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View view, NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    tipDialog.show();
                    return;
                }
                // Stored before the preview opens because the confirm event (36865) uses this
                // field, not its own payload, to pick the video.
                currentVideo = video;
                showVideoPre(position, video);
            }
        });
        gridview.setAdapter(adapter);
        tv_folder.setOnClickListener(this);
        // Hidden again in the loader callback once folders arrive.
        showLoadingDialog();
        checkPermissionAndLoadImages();
        // Each code registered here has a matching removeListener in onDestroy; a listener left
        // registered would outlive the activity.
        EventManager.ins().registListener(36864, eventListener);
        EventManager.ins().registListener(36865, eventListener);
        EventManager.ins().registListener(36869, eventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(36864, eventListener);
        EventManager.ins().removeListener(36865, eventListener);
        EventManager.ins().removeListener(36869, eventListener);
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int param, int errcode, Object other) {
            if (event == 36864) {
                hideVideoPre();
            } else if (event == 36865) {
                String path = (String) other;
                // Launched outside the edit flow the video goes on to publishing; from the edit
                // screen it is handed back through event 36866 instead.
                if (!fromEdit) {
                    VideoPublishActivity.start(VideoSelectActivity.this, currentVideo);
                } else {
                    EventManager.ins().sendEvent(36866, 0, 0, currentVideo);
                }
                // Finishes in both branches, so the picker never stays open under the next screen.
                finish();
            } else if (event == 36869) {
                hideFolderFragment();
                // The event's payload is an Integer index into mFolders; the picker is hidden
                // first so the grid beneath shows the new folder.
                setFolder(mFolders.get((Integer) other));
            }
        }
    };

    private void showVideoPre(int posi, EntityVideo entityVideo) {
        flContent.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first preview creates the fragment and passes the path in its arguments; later
        // previews reuse it, showing it and calling playVideo with the new path.
        if (videoSelectPreFragment == null) {
            videoSelectPreFragment = new VideoPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", entityVideo.getPath());
            videoSelectPreFragment.setArguments(bundle);
            ft.add(R.id.fl_content, videoSelectPreFragment);
        } else {
            ft.show(videoSelectPreFragment);
            videoSelectPreFragment.playVideo(entityVideo.getPath());
        }
        ft.commit();
    }

    private void hideVideoPre() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Pauses playback before hiding so the video doesn't keep running behind the grid.
        if (videoSelectPreFragment != null) videoSelectPreFragment.onPause();
        ft.hide(videoSelectPreFragment);
        ft.commit();
    }

    private void showFolderFragment() {
        if (videoFolderFragment == null) {
            videoFolderFragment = new VideoFolderFragment2();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.top_to_current, R.anim.current_to_top);
        // The fragment is added to fl_content only once; later calls just show it again.
        if (!videoFolderFragment.isAdded()) {
            ft.add(R.id.fl_content, videoFolderFragment);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity's state is
        // saved, at the cost of not restoring it.
        ft.show(videoFolderFragment).commitAllowingStateLoss();
        flContent.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when it actually hid a visible folder picker and true when there was nothing
     * to hide.
     */
    public boolean hideFolderFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        boolean flage = true;
        if (videoFolderFragment != null && videoFolderFragment.isVisible(this)) {
            ft.setCustomAnimations(R.anim.top_to_current, R.anim.current_to_top);
            ft.hide(videoFolderFragment).commitAllowingStateLoss();
            flContent.setVisibility(View.GONE);
            flage = false;
        }
        return flage;
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isToSettings) {
            isToSettings = false;
            // Reloads only when no folders were loaded yet, so returning from settings after a
            // successful load leaves the grid as it is.
            if (mFolders == null || mFolders.size() == 0) {
                checkPermissionAndLoadImages();
            }
        }
    }

    /**
     * 检查权限并加载SD卡里的图片。
     */
    private void checkPermissionAndLoadImages() {
        // When external storage isn't mounted nothing is requested or loaded.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadImageForSDCard();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a denial and leads to the explanation dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户授权,加载sd卡图片
                loadImageForSDCard();
            } else {
                showExceptionDialog();
            }
        }
    }

    /**
     * 当系统拒绝权限申请时,弹出提示框
     */
    private void showExceptionDialog() {
        // Not cancelable, so the user must choose: Cancel closes the activity, OK opens this app's
        // settings page.
        new AlertDialog.Builder(this).setCancelable(false).setTitle("提示").setMessage("该相册需要赋予访问存储的权限，请到“设置”>“应用”>“权限”中配置权限。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        finish();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                startAppSettings();
                // Flags the trip to settings so onStart retries the permission check on return.
                isToSettings = true;
            }
        }).show();
    }

    /**
     * 开启系统设置页面
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name opens this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    /**
     * 从SDCard加载文件夹
     */
    private void loadImageForSDCard() {
        // The UI work below is posted with runOnUiThread, so it runs on the main thread whichever
        // thread the loader calls back on.
        FolderLoader.loadVideoFolders(this, new FolderLoader.FolderLoadCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                mFolders = folders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // A single folder with no videos means nothing to show: the empty label
                        // appears and the folder picker is disabled.
                        if (mFolders != null && mFolders.size() == 1 && (mFolders.get(0).getVideos() == null || mFolders.get(0).getVideos().size() == 0)) {
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_folder.setOnClickListener(null);
                        } else if (mFolders != null && !mFolders.isEmpty()) {
                            setFolder(mFolders.get(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载文件夹里的视频
     *
     * @param folder
     */
    private void setFolder(ImageFolder folder) {
        // A null folder, a missing adapter or the folder already shown is ignored; otherwise the
        // title, scroll position and data all switch to it.
        if (folder != null && adapter != null && !folder.equals(mFolder)) {
            mFolder = folder;
            tv_folder.setText(folder.getName());
            gridview.scrollToPosition(0);
            mData = folder.getVideos();
            adapter.updateData(mData);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then the folder picker, and only then leaves the
        // activity.
        if (videoSelectPreFragment != null && videoSelectPreFragment.isVisible(this)) {
            hideVideoPre();
        } else if (videoFolderFragment != null && videoFolderFragment.isVisible(this)) {
            hideFolderFragment();
        } else {
            super.onBackPressed();
        }
    }
}
