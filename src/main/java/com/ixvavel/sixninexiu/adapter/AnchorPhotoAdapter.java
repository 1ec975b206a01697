/*
 * Lays out an anchor's photos three to a row; each list row is a LinearLayout of three square
 * ImageViews sized to a third of the screen width. In mode 1 a tap toggles a photo's selection,
 * tints it, refreshes the list and reports the new selected count. In any other mode a tap opens
 * AlbumBrowerActivity at that photo with the full list of large images.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播相册，每行 3 张。mode 0 点击看大图，mode 1 为删除模式，点击选中/取消。
 */
public class AnchorPhotoAdapter extends BaseAdapter {

    public interface OnSelectCountChangeListener {
        void onSelectCountChanged(int number);
    }

    private static final int COLUMNS = 3;
    /** 相册有改动（删除了照片），查看页回来时需刷新 */
    private static boolean dataChanged;

    private final Context context;
    private final List<AnchorPhotoInfo> photos;
    private final int mode;
    private final OnSelectCountChangeListener listener;
    private final String uid;

    public AnchorPhotoAdapter(Context context, List<AnchorPhotoInfo> photos, int mode,
                              OnSelectCountChangeListener listener, String uid) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        this.listener = listener;
        this.uid = uid;
    }

    public static boolean isDataChanged() {
        return dataChanged;
    }

    public static void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /**
     * Collects the ids of the selected photos in list order; the size of this list is the count
     * reported to the listener.
     */
    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (AnchorPhotoInfo photo : photos) {
            if (photo.getSelect()) {
                ids.add(photo.getId());
            }
        }
        return ids;
    }

    @Override
    public int getCount() {
        // Rows come from a ceiling division: 7 photos give (7 + 2) / 3 = 3 rows, and 6 give
        // exactly 2.
        return photos == null ? 0 : (photos.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        // Returns the first photo of the row, not an object for the whole row.
        return photos.get(position * COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // On a screen 1080 pixels wide, each cell is 360 pixels square.
        int size = NineShowApplication.getScreenWidth(context) / COLUMNS;
        // A recycled row already holds its three ImageViews, so only new rows build them; the loop
        // below rebinds every cell either way.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            for (int i = 0; i < COLUMNS; i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(4, 4, 4, 4);
                row.addView(image, new LinearLayout.LayoutParams(size, size));
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            ImageView image = (ImageView) row.getChildAt(i);
            final int index = position * COLUMNS + i;
            // Cells past the end of the list are hidden but keep their space, so the earlier cells
            // stay in their columns; with 7 photos, row 2 shows index 6 and hides 7 and 8.
            if (index >= photos.size()) {
                image.setVisibility(View.INVISIBLE);
                continue;
            }
            image.setVisibility(View.VISIBLE);
            final AnchorPhotoInfo photo = photos.get(index);
            NineShowApplication.displayImage(image, photo.getPhotothumburl());
            // The background is set on every bind, so a recycled cell does not keep another
            // photo's highlight.
            image.setBackgroundColor(mode == 1 && photo.getSelect() ? Color.parseColor("#FF5A8C") : Color.TRANSPARENT);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        // The selection is stored on the photo object itself, so it survives
                        // scrolling and row recycling.
                        photo.setSelect(!photo.getSelect());
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelectCountChanged(getSelectedIds().size());
                        }
                    } else {
                        openBrowser(index);
                    }
                }
            });
        }
        return row;
    }

    private void openBrowser(int index) {
        ArrayList<String> list = new ArrayList<String>();
        for (AnchorPhotoInfo photo : photos) {
            // The large image address is used when set and the thumbnail otherwise, so the browser
            // list matches photos index for index.
            list.add(photo.getBigsize() != null ? photo.getBigsize() : photo.getPhotothumburl());
        }
        Intent intent = new Intent(context, AlbumBrowerActivity.class);
        intent.putExtra("curPosition", index);
        intent.putExtra("owerId", uid);
        intent.putStringArrayListExtra("photoList", list);
        context.startActivity(intent);
    }
}
