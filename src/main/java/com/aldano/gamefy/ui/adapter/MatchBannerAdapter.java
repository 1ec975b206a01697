/*
 * Shows match banners in a RecyclerView, one ImageView per row taken from the header layout.
 * onBindViewHolder casts the generic holder and item to the banner types and passes them to
 * bindItem. bindItem loads the entry's logo and installs a click listener that routes to either
 * the recommend screen or a web page. The context kept from the constructor is used both for image
 * loading and for starting those screens.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchHomeBanner;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.MatchRecommendActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchBannerAdapter extends BaseRecyclerAdapter{
    private Context context;
    List<MatchHomeBanner.MSCountEntity> banners;
    public MatchBannerAdapter(Context context, List<MatchHomeBanner.MSCountEntity> EntityList) {
        super(EntityList);
        this.banners = EntityList;
        this.context = context;
    }

    @Override
    public MatchBannerAdapter.MatchBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchBannerAdapter.MatchBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_match_normal_header, parent, false));
    }

    /**
     * A null entry returns early and leaves the row untouched, so a recycled holder keeps the
     * previous banner's image and listener.
     */
    public void bindItem(MatchBannerAdapter.MatchBannerViewHolder mainHolder, int position, final MatchHomeBanner.MSCountEntity data) {
        if(data == null){
            return;
        }
        if(data != null){
            ImageLoader.getInstance().showImage(context, data.getLogo(), mainHolder.bannerImage);
            mainHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens for id 0, even for web entries. Entry type 1 opens the
                    // entry_h5 address in GeneralWebActivity. Type 2 and every other type open
                    // MatchRecommendActivity for the id, so type 5 with id 12 behaves exactly like
                    // type 2.
                    if(data.getId() != 0){
                        if(data.getEntry_type() == 2){
                            MatchRecommendActivity.startActivity(context,data.getId());
                        }else if(data.getEntry_type() == 1){
                            GeneralWebActivity.start(context, "",data.getEntry_h5());
                        }else {
                            MatchRecommendActivity.startActivity(context,data.getId());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder mainHolder, int position, Object data) {
        // The casts assume every item is an MSCountEntity and every holder was created by
        // onCreateViewHolder above.
        bindItem((MatchBannerAdapter.MatchBannerViewHolder) mainHolder, position, (MatchHomeBanner.MSCountEntity) data);
    }

    class MatchBannerViewHolder extends BaseRecyclerViewHolder {
        private final ImageView bannerImage;

        public MatchBannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
