/*
 * Shows a bottom sheet where the user picks cover images from the given paths in a three-column
 * grid, then hands the chosen paths to a listener. The constructor builds the window, attaches a
 * PublishCoverAdapter that keeps the selection state, and wires the clear and confirm buttons to
 * onClick. On confirm, onClick reads the adapter's selection and checks its size before notifying
 * the listener. The anchor view passed in is made visible by showAtBottom and hidden again in
 * dismiss, so it follows the popup's visibility.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.PublishCoverAdapter;
import com.aldano.gamefy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCoverPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Sets how many paths confirm requires: exactly one when true, exactly two when false.
     */
    private boolean singleSelect = false;
    private List<String> imagePaths;
    private Context context;
    private View contentView;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private PublishCoverAdapter imageAdapter;
    private GridLayoutManager layoutManager;
    private ImageSelectListener listener;
    private TextView confirmButton;
    private View anchorView;

    public ImageCoverPopup(Context context,View anchorView, boolean singleSelect , List<String> imagePaths) {
        super(context);
        this.singleSelect = singleSelect;
        this.imagePaths = imagePaths;
        this.context = context;
        this.anchorView = anchorView;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android versions.
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_publish_cover, null);
        setContentView(contentView);
        clearButton = contentView.findViewById(R.id.img_clear);
        recyclerView = contentView.findViewById(R.id.recycleView);
        confirmButton = contentView.findViewById(R.id.txt_ok);

        // The adapter gets the same path list and owns the selection, so getSelectedPaths() is the
        // only source of what was picked.
        imageAdapter = new PublishCoverAdapter(context,this.singleSelect,this.imagePaths);
        layoutManager = new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:{
                this.dismiss();
                break;
            }
            case R.id.txt_ok:{
                // A wrong count shows a toast and breaks out early, so the popup stays open and no
                // listener call is made. For example, in multi-select mode with one image picked,
                // the size is 1, not 2, so the toast is shown.
                if (singleSelect && imageAdapter.getSelectedPaths().size() != 1){
                    ToastUtils.showToast("至少选择一张图片");
                    break;
                }else if (!singleSelect && imageAdapter.getSelectedPaths().size() != 2){
                    ToastUtils.showToast("需要选择两张图片");
                    break;
                }
                // The listener is optional; the popup still closes after a valid confirm when none
                // is set.
                if (listener != null){
                    listener.onImagesSelected(imageAdapter.getSelectedPaths());
                }
                this.dismiss();
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        // The anchor is hidden after the window closes, for the clear button, for confirm and for
        // any dismissal PopupWindow routes through dismiss().
        super.dismiss();
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void showAtBottom(View anchor) {
        // The guard keeps a second call from re-showing the window while it is already open.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the adapter's selected paths, with one entry in single-select mode and two
     * otherwise.
     */
    public interface ImageSelectListener {
         void onImagesSelected(ArrayList<String> imagePaths);
    }
}
