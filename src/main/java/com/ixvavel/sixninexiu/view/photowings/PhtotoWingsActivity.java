package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import java.util.ArrayList;

/**
 * 照片墙：从相册选图（连同 extra "selectPhoto" 已选的最多 9 张），完成后交给 PhotoShareActivity
 */
public class PhtotoWingsActivity extends BaseActivity {

    private static final int MAX_PHOTOS = 9;

    private GridView grid;
    private Button doneButton;
    private final ArrayList<String> photos = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();

    @Override
    protected void setContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setText("完成");
        grid = new GridView(this);
        grid.setNumColumns(3);
        layout.addView(doneButton);
        layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> already = getIntent().getStringArrayListExtra("selectPhoto");
        if (already != null) {
            selected.addAll(already);
        }
        loadPhotos();
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = NineShowApplication.getScreenWidth(parent.getContext()) / 3;
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = photos.get(position);
                NineShowApplication.displayImage(image, "file://" + path);
                image.setBackgroundColor(selected.contains(path) ? Color.parseColor("#FF5A8C") : Color.TRANSPARENT);
                image.setPadding(6, 6, 6, 6);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= MAX_PHOTOS) {
                    ToastUtil.show(PhtotoWingsActivity.this, "最多只能选择" + MAX_PHOTOS + "张图片");
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhtotoWingsActivity.this, PhotoShareActivity.class);
                intent.putStringArrayListExtra("uploadPathList", selected);
                startActivity(intent);
                finish();
            }
        });
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }
}
