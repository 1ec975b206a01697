/*
 * Binds history entries of the information feed, each a MapEntity with a nested info object, into
 * rows of one of two layouts. getItemViewType chooses the two-picture layout when both the first
 * and second head pictures are non-empty, and the single-picture layout otherwise.
 * onCreateViewHolder maps that type to a layout, and bindHistoryItem calls getItemViewType again
 * to pick the matching fill branch. Image sizes for one, two or three pictures across the screen
 * are computed once in the constructor and reused on every bind.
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
import com.aldano.gamefy.server.entry.HistoryInfomation;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 资讯 历史
 */
public class HistoryInfoAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and the bind branches; any
     * change to a value must keep all three in step.
     */
    private final int typeImage = 0;
    private final int typeText = 1;
    private final int typeDouble = 2;

    private int screenWidth = 0;

    /**
     * Pixel sizes fixed at construction, so a change in screen width only takes effect in a newly
     * built adapter.
     */
    private int singleImageWidth = 0;
    private int singleImageHeight = 0;
    private int doubleImageWidth = 0;
    private int doubleImageHeight = 0;
    private int tripleImageWidth = 0;
    private int tripleImageHeight = 0;

    private boolean compact = false;



    private OnHistoryClickListener listener;
    private int statusBarHeight;
    private boolean enabled = false;

    public HistoryInfoAdapter(Context context, List<HistoryInfomation.MapEntity> dataList) {
        // Delegates with compact set to false.
        this(context, dataList, false);
    }

    public HistoryInfoAdapter(Context context, List<HistoryInfomation.MapEntity> dataList, boolean compact) {
        super(dataList);
        this.compact = compact;
        this.context = context;
        statusBarHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        // Each width subtracts a fixed dp margin from the screen width and splits the rest evenly;
        // each height keeps 16:9 with integer division. On a 1080 px screen where dipToPixel gives
        // 84, 114 and 144 for 28, 38 and 48, this yields 996x560 for one picture, 483x271 for two
        // and 312x175 for three.
        singleImageWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(28, context);
        singleImageHeight = ((singleImageWidth * 9) / 16);
        doubleImageWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(38, context)) / 2;
        doubleImageHeight = ((doubleImageWidth * 9) / 16);
        tripleImageWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(48, context)) / 3;
        tripleImageHeight = ((tripleImageWidth * 9) / 16);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The data item must be a MapEntity and the holder a HistoryViewHolder, or the casts throw
        // ClassCastException.
        bindHistoryItem((HistoryViewHolder) holder, position, (HistoryInfomation.MapEntity) object);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the entity at the position straight from the data list, so a null info object or
        // an out-of-range position throws here; an entry with only the first picture, or none,
        // gets the text type.
        if (!TextUtils.isEmpty(((HistoryInfomation.MapEntity) getDataList().get(position)).getInfo().getHeadpic1()) && !TextUtils.isEmpty(((HistoryInfomation.MapEntity) getDataList().get(position)).getInfo().getHeadpic2()))
            return typeDouble;
        else return typeText;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A type with no matching layout gets null instead of a holder.
        if (i == typeImage)
            return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video_info, null));
        else if (i == typeText)
            return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video_info, null));
        else if (i == typeDouble)
            return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video_info_double, null));
        else
            return null;
    }

    /**
     * Stores the callback; the bind code shown does not attach it to any view.
     */
    public void setListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }


    /**
     * Chooses its branch by recomputing the view type for the position, so the entity at that
     * position must still be the one the holder's layout was created for.
     */
    public void bindHistoryItem(HistoryViewHolder holder, int position, HistoryInfomation.MapEntity information) {
        if (information != null) {
            if (getItemViewType(position) == typeText) {
                // Single-picture row: the tab and its text are removed from the layout, while the
                // name view below stays invisible.
                ImageLoader.getInstance().display(context,information.getInfo().getHeadpic1(), R.drawable.ic_def_game, holder.imageView);
                holder.imageTab.setVisibility(View.GONE);
                holder.imageTabText.setVisibility(View.GONE);

                // Title and type are only written when non-empty. An empty value clears the text
                // the reused holder last showed.
                if (!TextUtils.isEmpty(information.getInfo().getTitle()))
                    holder.titleView.setText("" + information.getInfo().getTitle());
                else
                    holder.titleView.setText("");

                if (!TextUtils.isEmpty(information.getType()))
                    holder.classView.setText("" + information.getType());
                else
                    holder.classView.setText("");


                // INVISIBLE keeps the name's space in the row, unlike the GONE used for the tab.
                holder.nameView.setVisibility(View.INVISIBLE);

                // timestamps shorter than the current millisecond value are in seconds
                if ((information.getCtime()+"").length() <(System.currentTimeMillis()+"").length())
                    holder.timeView.setText("" + TimeUtil.formatInformationPostTime(context, information.getCtime() * 1000));
                else
                    holder.timeView.setText("" + TimeUtil.formatInformationPostTime(context, information.getCtime()));
            } else if (getItemViewType(position) == typeImage) {
                // Layout params are changed in place and take effect when the image view is next
                // laid out.
                holder.imageView.getLayoutParams().height = singleImageWidth;
                holder.imageView.getLayoutParams().height = singleImageHeight;
                ImageLoader.getInstance().display(context,information.getInfo().getHeadpic1(), R.drawable.ic_def_game, holder.imageView);

                if (!TextUtils.isEmpty(information.getInfo().getTitle()))
                    holder.titleView.setText("" + information.getInfo().getTitle());
                else
                    holder.titleView.setText("");
                if (!TextUtils.isEmpty(information.getType()))
                    holder.classView.setText("" + information.getType());
                else
                    holder.classView.setText("");
                // Same seconds-or-milliseconds test as the text branch: a 10-digit ctime such as
                // 1500000000 is shorter than the 13-digit current millisecond value, so it is
                // multiplied by 1000 before formatting.
                if ((information.getCtime()+"").length() <(System.currentTimeMillis()+"").length())
                    holder.timeView.setText("" + TimeUtil.formatInformationPostTime(context, information.getCtime() * 1000));
                else
                    holder.timeView.setText("" + TimeUtil.formatInformationPostTime(context, information.getCtime()));
            } else if (getItemViewType(position) == typeDouble) {
                // Without a third picture the first two take the half-width size and the third
                // slot is removed; with one, all three take the one-third size and the slot is
                // shown again, which a reused holder needs after a two-picture bind.
                if (TextUtils.isEmpty(information.getInfo().getHeadpic3())) {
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
                    ImageLoader.getInstance().display(context,  information.getInfo().getHeadpic3(), R.drawable.ic_def_game, holder.imageView3);
                }
                // Both cases load the first and second pictures; the third is loaded only in the
                // three-picture case.
                ImageLoader.getInstance().display(context,information.getInfo().getHeadpic1(), R.drawable.ic_def_game, holder.imageView);
                ImageLoader.getInstance().display(context, information.getInfo().getHeadpic2(), R.drawable.ic_def_game, holder.imageView2);


                if (!TextUtils.isEmpty(information.getInfo().getTitle()))
                    holder.titleView.setText("" + information.getInfo().getTitle());
                else
                    holder.titleView.setText("");

                // The category comes from the entity itself, while title and pictures come from
                // its nested info object.
                if (!TextUtils.isEmpty(information.getType()))
                    holder.classView.setText("" + information.getType());
                else
                    holder.classView.setText("");
                if ((information.getCtime()+"").length() <(System.currentTimeMillis()+"").length())
                    holder.timeView.setText("" + TimeUtil.formatInformationPostTime(context, information.getCtime() * 1000));
                else
                    holder.timeView.setText("" + TimeUtil.formatInformationPostTime(context, information.getCtime()));

            }
        }
    }

    /**
     * Callback type accepted by setListener, receiving the row position and its entity.
     */
    public interface OnHistoryClickListener {
        void onItemClick(int position, HistoryInfomation.MapEntity history);
    }
    /**
     * Serves both layouts; findViewById returns null for an id the inflated layout lacks, so each
     * bind branch must touch only views its own layout contains.
     */
    class HistoryViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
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

        public HistoryViewHolder(View itemView) {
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
