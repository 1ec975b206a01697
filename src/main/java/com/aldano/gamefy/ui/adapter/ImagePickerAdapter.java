/*
 * Drives a four-column image-picking grid. Each image is either a camera tile (state 1) whose tap
 * goes to the item click listener, or a selectable picture whose tap toggles its membership in
 * selectedImages. In single-select mode a new pick first clears the previous one. In multi-select
 * mode picks stop at maxSelect unless it is zero or less. Each change calls OnSelectChangeListener
 * with the new count. selectedImages is kept apart from the displayed images, so setImages swaps
 * the grid without touching the selection, and restoreSelected rebuilds it from file paths.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ImagePickerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Image> images;            //当前需要显示的所有的图片数据
    /**
     * Kept in pick order: an image's index plus one is the number drawn on its cell. contains,
     * indexOf and remove all depend on Image's equals.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();             //全局保存的已经被选中的图片数据

    private int padding;
    private OnSelectChangeListener selectListener;

    private OnItemClickListener clickListener;     //图片被点击的监听

    /**
     * A value of zero or less means there is no cap in multi-select mode.
     */
    private int maxSelect;
    private boolean singleSelect;

    public ImagePickerAdapter(Context context, int maxSelect, boolean singleSelect) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.maxSelect = maxSelect;
        this.singleSelect = singleSelect;
        // A 2 dp gap in pixels, used as the base unit for cell padding.
        padding = DensityUtil.dip2px(2, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PicItemViewHolder viewHolder = createItemHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PicItemViewHolder) holder, position);
    }

    public PicItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PicItemViewHolder(inflater.inflate(R.layout.adapter_pic_item, parent, false));
    }

    public void bindItem(final PicItemViewHolder holder, int position) {
        final Image image = images.get(position);

        // Each cell is a square a quarter of the screen width wide, matching four columns.
        ViewGroup.LayoutParams  layoutParams = new ViewGroup.LayoutParams(GamefyApp.getScreenWidth() / 4, GamefyApp.getScreenWidth() / 4);
        holder.itemView.setLayoutParams(layoutParams);

        // Padding depends on the column, position % 4. For example, position 4 is column 0 and
        // gets double left padding, position 5 is column 1 and gets double bottom padding, and
        // positions 6 and 7 get even padding.
        if (position%4 == 0) {
            holder.itemView.setPadding(padding*2, padding, padding, padding);
        } else if (position%4 == 1) {
            holder.itemView.setPadding(padding, padding, padding, padding*2);
        } else {
            holder.itemView.setPadding(padding, padding, padding, padding);
        }

        // The camera tile hides the mask and number badge and shows a centred icon. Its tap
        // reports the holder's current adapter position rather than the bound position.
        if (image.getState() == 1) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setBackgroundResource(R.drawable.ic_def_cover);
            holder.mask.setVisibility(View.GONE);
            holder.selectIndexText.setVisibility(View.GONE);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(R.drawable.img_camera);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(image, holder.getAdapterPosition());
                }
            });
        } else {
            //设置显示与隐藏
            holder.image.setVisibility(View.VISIBLE);
            holder.mask.setVisibility(View.VISIBLE);
            holder.selectIndexText.setVisibility(View.VISIBLE);

            // The badge is cleared first because updateSelectState only sets text for selected
            // images, so a recycled cell could otherwise show a stale number.
            holder.selectIndexText.setText("");
            holder.selectIndexText.setBackgroundResource(R.drawable.bg_select_un);
            //设置图片
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.getInstance().loadSizedImage(context, image.getPath(), R.drawable.ic_def_cover, holder.image, 0, 0);
            // Selection state is read from the shared list on each bind rather than being stored
            // in the holder.
            updateSelectState(image, holder, selectedImages.contains(image));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果全局保存的已选列表中已经包含了当前的图片，那么就执行移除操作，并更新状态
                    if (selectedImages.contains(image)) {
                        deselectImage(image);
                        updateSelectState(image, holder, false);
                    } else {
                        // Clearing before adding keeps the list at one entry in single-select
                        // mode.
                        if (singleSelect) {     //单选状态才需要清空，多选不需要
                            clearSingleSelection();
                            selectImage(image);
                            updateSelectState(image, holder, true);
                        } else { //先判断是否超过了最大值
                            // For example, with maxSelect 9, a tap while 8 are selected adds the
                            // ninth; a tap while 9 are selected only shows the toast.
                            if (maxSelect <= 0 || selectedImages.size() < maxSelect) {
                                selectImage(image);
                                updateSelectState(image, holder, true);
                            } else {
                                if (selectedImages != null && selectedImages.size() >= maxSelect)
                                    ToastUtils.showToast("最多选择9张图片");
                            }
                        }
                    }
                    // A full refresh is needed because removing one image shifts the numbers of
                    // all images picked after it, and those cells may be elsewhere in the grid.
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * The image is added before the listener runs, so the count passed on already includes it.
     */
    private void selectImage(Image image) {
        selectedImages.add(image);
        if (selectListener != null)
            selectListener.onSelectChanged(image, true, selectedImages.size());
    }

    /**
     * Removes the image and reports the new count after removal.
     */
    private void deselectImage(Image image) {
        selectedImages.remove(image);
        if (selectListener != null)
            selectListener.onSelectChanged(image, false, selectedImages.size());
    }

    @Override
    public int getItemCount() {
        // A null data source shows an empty grid.
        return images == null ? 0 : images.size();
    }

    //获取当前数据源
    public ArrayList<Image> getImages() {
        return images;
    }

    //切换数据源，并刷新界面
    public void setImages(ArrayList<Image> images) {
        // The selection is not cleared, so images picked from an earlier source stay in
        // selectedImages.
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Selected cells get a denser mask (alpha 0.5) and their 1-based pick number. Unselected cells
     * get alpha 0.2, and their text is left as bindItem set it.
     */
    private void updateSelectState(Image image, PicItemViewHolder viewHolder, boolean selected) {
        if (selected) {
            viewHolder.selectIndexText.setBackgroundResource(R.drawable.bg_select);
            viewHolder.mask.setAlpha(0.5F);
            viewHolder.selectIndexText.setText((selectedImages.indexOf(image)+1)+"");
        } else {
            viewHolder.selectIndexText.setBackgroundResource(R.drawable.bg_select_un);
            viewHolder.mask.setAlpha(0.2F);
        }
    }

    /**
     * 清空单选模式下已选中的图片，
     * 若该图片在当前列表中，则刷新它的选中状态
     */
    private void clearSingleSelection() {
        // Acts only when exactly one image is selected; with none selected, or with no data
        // source, nothing changes.
        if (images == null || selectedImages.size() != 1) return;

        // If the previous pick is in the current grid, only its cell is refreshed. If it came from
        // another source, the list is just emptied.
        int position = images.indexOf(selectedImages.get(0));
        if (position != -1) {  //已选中的图片存在于当前的图片集合中
            selectedImages.clear();
            notifyItemChanged(position);  //刷新当前的选中状态
        } else {
            selectedImages.clear();
        }
    }

    //根据路径列表恢复选中状态
    public void restoreSelected(ArrayList<String> pathList) {
        // Paths are matched in order against images by exact path equality. Only the first match
        // counts, and paths already selected are not added twice. For example, in single-select
        // mode, paths [a, b] restore only a, because the loop stops once the selection is full.
        if (images == null || pathList == null) return;

        for (String path : pathList) {
            if (isSelectionFull()) return;     //单选已选一张或多选达到最大值的时候，直接返回
            for (Image image : images) {
                if (path.equals(image.getPath())) {
                    if (!selectedImages.contains(image))
                        selectedImages.add(image);

                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds directly, without checking singleSelect or maxSelect and without calling the select
     * listener.
     */
    public void addSelectedImage(Image image) {
        if (selectedImages != null) {
            selectedImages.add(image);
            notifyDataSetChanged();
        }
    }

    private boolean isSelectionFull() {
        // Full means one image in single-select mode, or exactly maxSelect images when maxSelect
        // is positive.
        return (singleSelect && selectedImages.size() == 1) || (maxSelect > 0 && selectedImages.size() == maxSelect) ;
    }
    /**
     * Returns the adapter's own list, so changes made by the caller change what the grid shows.
     */
    public ArrayList<Image> getSelectedImages() {
        return selectedImages;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectListener = selectChangeListener;
    }

    /**
     * 图片被选中的监听
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(Image image, boolean isSelect, int selectedCount);
    }

    public void setOnItemClickListener(OnItemClickListener imageItemClickListener) {
        this.clickListener = imageItemClickListener;
    }

    /**
     * 图片被点击的监听
     */
    public interface OnItemClickListener {
        void onItemClick(Image item, int position);
    }

    /**
     * Holds the picture, the pick-number badge and the mask drawn over the picture.
     */
    static class PicItemViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;
        TextView selectIndexText;
        ImageView mask;

        public PicItemViewHolder(View view) {
            super(view);
            image = (RoundedImageView) view.findViewById(R.id.iv_image);
            selectIndexText = (TextView) view.findViewById(R.id.iv_select);
            mask = (ImageView) view.findViewById(R.id.iv_masking);
        }
    }
}
