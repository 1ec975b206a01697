/*
 * Shows a just-taken photo, whose path comes in the intent, above a confirm button. Tapping the
 * button adds that path once to the paths already picked and hands the list to PhotoShareActivity
 * as "uploadPathList", then closes this screen. setContentView builds the views in code, and
 * onCreate relies on preview and confirmButton existing once super.onCreate returns.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.util.ArrayList;

/**
 * 刚拍的照片（extra "takePhotoPath"）预览，确定后加入已选（"selectPhoto"）交给 PhotoShareActivity
 */
public class ShowMorePicActivity extends BaseActivity {

    private ImageView preview;
    private Button confirmButton;

    @Override
    protected void setContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        confirmButton = new Button(this);
        confirmButton.setText("确定");
        // Height 0 with weight 1 gives the preview all the height the button leaves over.
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(confirmButton);
        setContentView(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("takePhotoPath");
        ArrayList<String> already = getIntent().getStringArrayListExtra("selectPhoto");
        // A missing list becomes an empty one, so the click handler can always add to it and pass
        // it on.
        final ArrayList<String> selected = already == null ? new ArrayList<String>() : already;
        // With no path nothing is previewed, and the click handler also skips adding, so the
        // button then just forwards the existing selection.
        if (!TextUtils.isEmpty(path)) {
            NineShowApplication.displayImage(preview, "file://" + path);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contains check keeps the path from appearing twice when the incoming list
                // already holds it.
                if (!TextUtils.isEmpty(path) && !selected.contains(path)) {
                    selected.add(path);
                }
                Intent intent = new Intent(ShowMorePicActivity.this, PhotoShareActivity.class);
                intent.putStringArrayListExtra("uploadPathList", selected);
                startActivity(intent);
                finish();
            }
        });
    }
}
