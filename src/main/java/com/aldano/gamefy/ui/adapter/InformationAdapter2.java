/*
 * Fills feed rows from plain Information items, whose pictures, title and type sit directly on the
 * item, with the same layout choice and image sizing as the history adapter. getItemViewType picks
 * the two-picture layout when both the first and second pictures are set, onCreateViewHolder
 * inflates it, and bindInformationItem recomputes the type to pick its branch. The shown post time
 * does not come from the item. Each bind looks up a time string in UserHistoryCache by the item's
 * object id, parses it as seconds and scales it to milliseconds.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 资讯适配器
 */
public class InformationAdapter2 extends BaseRecyclerAdapter {

    private Context context;
    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and the bind branches; they must
     * stay in step.
     */
    private final int typeImage = 0;
    private final int typeText = 1;
    private final int typeDouble = 2;

    private int screenWidth = 0;

    /**
     * Pixel sizes computed once in the constructor and reused on every bind.
     */
    private int singleImageWidth = 0;
    private int singleImageHeight = 0;
    private int doubleImageWidth = 0;
    private int doubleImageHeight = 0;
    private int tripleImageWidth = 0;
    private int tripleImageHeight = 0;

    private boolean compact = false;



    private OnInformationClickListener listener;
    private int statusBarHeight;
    private boolean enabled = false;

    public InformationAdapter2(Context context, List<Information> dataList) {
        // Delegates with compact set to false.
        this(context, dataList, false);
    }

    public InformationAdapter2(Context context, List<Information> dataList, boolean compact) {
        super(dataList);
        this.compact = compact;
        this.context = context;
        statusBarHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        // Screen width minus a dp margin, split evenly and held at 16:9 with integer division;
        // with 1080 px and dipToPixel giving 84, 114 and 144, sizes are 996x560, 483x271 and
        // 312x175.
        singleImageWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(28, context);
        singleImageHeight = ((singleImageWidth * 9) / 16);
        doubleImageWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(38, context)) / 2;
        doubleImageHeight = ((doubleImageWidth * 9) / 16);
        tripleImageWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(48, context)) / 3;
        tripleImageHeight = ((tripleImageWidth * 9) / 16);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The data item must be an Information and the holder an InformationViewHolder, or the
        // casts throw ClassCastException.
        bindInformationItem((InformationViewHolder) holder, position, (Information) object);
    }

    @Override
    public int getItemViewType(int position) {
        // An item with only one picture, or none, gets the text type; a null element at the
        // position throws here.
        if (!TextUtils.isEmpty(((Information) getDataList().get(position)).getHeadpic1()) && !TextUtils.isEmpty(((Information) getDataList().get(position)).getHeadpic2()))
            return typeDouble;
        else return typeText;
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A type with no matching layout gets null instead of a holder.
        if (i == typeImage)
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video_info, null));
        else if (i == typeText)
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video_info, null));
        else if (i == typeDouble)
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video_info_double, null));
        else
            return null;
    }

    public void setListener(OnInformationClickListener listener) {
        this.listener = listener;
    }


    /**
     * Chooses its branch by recomputing the view type, so the item at the position must match the
     * layout the holder was inflated with.
     */
    public void bindInformationItem(InformationViewHolder holder, int position, Information information) {
        if (information != null) {
            if (getItemViewType(position) == typeText) {
                // Single-picture row: the tab and its text are removed from the layout and the
                // name view is kept invisible.
                ImageLoader.getInstance().display(context,information.getHeadpic1(), R.drawable.ic_def_game, holder.imageView);
                holder.imageTab.setVisibility(View.GONE);
                holder.imageTabText.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(information.getTitle()))
                    holder.titleView.setText("" + information.getTitle());

                // The category is always cleared in this layout, whatever the item's type.
                holder.classView.setText("");


                holder.nameView.setVisibility(View.INVISIBLE);

                // UserHistoryCache.getInfoTime must return a decimal number of seconds for the
                // object id, or Long.parseLong throws NumberFormatException and the bind fails; a
                // cached "1500000000" becomes 1500000000000 ms before formatting.
                holder.timeView.setText(TimeUtil.formatInformationPostTime(context, Long.parseLong(UserHistoryCache.getInfoTime(""+information.getObjId())) * 1000));
            } else if (getItemViewType(position) == typeImage) {
                // Layout params are edited in place and apply when the image view is next laid
                // out.
                holder.imageView.getLayoutParams().height = singleImageWidth;
                holder.imageView.getLayoutParams().height = singleImageHeight;
                ImageLoader.getInstance().display(context,information.getHeadpic1(), R.drawable.ic_def_game, holder.imageView);

                if (!TextUtils.isEmpty(information.getTitle()))
                    holder.titleView.setText("" + information.getTitle());
                holder.classView.setText("");

                holder.timeView.setText(TimeUtil.formatInformationPostTime(context,Long.parseLong(UserHistoryCache.getInfoTime(""+information.getObjId())) * 1000));
            } else if (getItemViewType(position) == typeDouble) {
                // Without a third picture the first two take the half-width size and the third
                // slot is removed; with one, all three take the one-third size and the slot is
                // shown again for holders last used with two pictures.
                if (TextUtils.isEmpty(information.getHeadpic3())) {
                    holder.imageView.getLayoutParams().width = (doubleImageWidth);
                    holder.imageView.getLayoutParams().height = doubleImageHeight;
                    holder.imageView2.getLayoutParams().width = (doubleImageWidth);
                    holder.imageView2.getLayoutParams().height = doubleImageHeight;
                    holder.imageLayout3.setVisibility(View.GONE);
                } else {
                    holder.imageLayout3.setVisibility(View.VISIBLE);
                    holder.imageView.getLayoutParams().width = tripleImageWidth;
                    holder.imageView.getLayoutParams().height = tripleImageHeight;
                    holder.imageView2.getLayoutParams().width = tripleImageWidth;
                    holder.imageView2.getLayoutParams().height = tripleImageHeight;
                    holder.imageView3.getLayoutParams().width = tripleImageWidth;
                    holder.imageView3.getLayoutParams().height = tripleImageHeight;
                    ImageLoader.getInstance().display(context,  information.getHeadpic3(), R.drawable.ic_def_game, holder.imageView3);
                }
                // The first and second pictures load in both cases; the third only in the
                // three-picture case.
                ImageLoader.getInstance().display(context,information.getHeadpic1(), R.drawable.ic_def_game, holder.imageView);
                ImageLoader.getInstance().display(context, information.getHeadpic2(), R.drawable.ic_def_game, holder.imageView2);


                if (!TextUtils.isEmpty(information.getTitle()))
                    holder.titleView.setText("" + information.getTitle());

                if (!TextUtils.isEmpty(information.getType() + ""))
                    holder.classView.setText("" + information.getType());

                // Same cached-seconds lookup as the other branches, converted to milliseconds by
                // multiplying by 1000.
                holder.timeView.setText( TimeUtil.formatInformationPostTime(context, Long.parseLong(UserHistoryCache.getInfoTime(""+information.getObjId())) * 1000));

            }
        }
    }

    /**
     * Callback type accepted by setListener, receiving the row position and its item.
     */
    public interface OnInformationClickListener {
        void onItemClick(int position, Information information);
    }
    /**
     * Serves both layouts; findViewById returns null for an id the inflated layout lacks, so each
     * branch must use only views present in its layout.
     */
    class InformationViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        RelativeLayout root;
        RoundedImageView imageView;
        RoundedImageView imageView2;
        RoundedImageView imageView3;
        RelativeLayout imageTab;
        RelativeLayout imageLayout3;
        TextView imageTabText;
        TextView titleView;
        TextView nameView;
        TextView classView;
        TextView timeView;

        public InformationViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.adapter_his_rel);
            imageView = (RoundedImageView) itemView.findViewById(R.id.adapter_his_image);
            imageView2 = (RoundedImageView) itemView.findViewById(R.id.adapter_his_image_2);
            imageView3 = (RoundedImageView) itemView.findViewById(R.id.adapter_his_image_3);
            imageLayout3 = (RelativeLayout) itemView.findViewById(R.id.rl_img_3);
            imageTab = (RelativeLayout) itemView.findViewById(R.id.adapter_his_image_tab);

            imageTabText = (TextView) itemView.findViewById(R.id.adapter_his_image_tx);
            titleView = (TextView) itemView.findViewById(R.id.adapter_his_text);
            nameView = (TextView) itemView.findViewById(R.id.adapter_his_name);
            classView = (TextView) itemView.findViewById(R.id.adapter_his_class);
            timeView = (TextView) itemView.findViewById(R.id.adapter_his_time);
        }
    }


}
