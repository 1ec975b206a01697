package com.aldano.gamefy.ui.widget.banner.holder;

/**
 * Gives MZBannerView a new holder for each page it builds.
 */
public interface BannerHolderCreator<VH extends BannerViewHolder> {

    VH createViewHolder();
}
