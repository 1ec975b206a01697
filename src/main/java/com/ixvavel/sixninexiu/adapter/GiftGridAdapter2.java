/*
 * Lays out one page of a gift picker grid. The constructor copies eight gifts for its page from
 * the full list, padding with blank GiftInfo objects, and getView sizes, tags and prices each
 * cell. Selection lives in static fields shared by every instance, so all pages see one selected
 * gift. selectedKey holds comma-separated mode, page and position; parseSelection splits it into
 * selectedParts, and in backpack mode getView highlights the matching cell and records its layout.
 * selectGift moves the highlight when the user taps a cell.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.constant.GiftConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter2 extends BaseAdapter {

	private Context context;
	private int mode;
	private int page;
	private GridView gridView;
	private List<GiftInfo> gifts;
	private int itemHeight;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * The layout currently drawn as highlighted, shared across all pages so that a new selection
	 * can reset it.
	 */
	public static LinearLayout selectedLayout;
	public static String selectedKey = "";// 编号

	/**
	 * Parts of selectedKey produced by parseSelection. Indexes 0, 1 and 2 are compared with mode,
	 * page and position in getView, so parseSelection must run after the key changes for the
	 * highlight to follow.
	 */
	public static String[] selectedParts;

	/**
	 * True only in backpack mode, where it turns on selection highlighting, bracketed prices and
	 * the count label.
	 */
	private boolean priceMode = false;

	public GiftGridAdapter2(Context context, GridView gridView, int mode,
			int page, List<GiftInfo> originGifts) {
		this.context = context;
		this.gridView = gridView;
		this.mode = mode;
		this.page = page;

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ns_live_gift_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_INT)
				.build();

		gifts = new ArrayList<GiftInfo>();
		
		// The cell height comes from the screen width. For a 1080 px screen: 1080*9/24 = 405, then
		// *3/4 = 303, then /2 = 151, plus a quarter dp converted to pixels.
		itemHeight = (NineShowApplication.getScreenWidth(context)*9/24 * 3/4)/2+CommonUtil2.dip2px(context, 0.25f);
		// Page p takes indices 8p to 8p+7. Page 1 of a 10-gift list gets gifts 8 and 9 plus six
		// blank placeholders, so every page has exactly eight cells.
		for (int i = page * 8; i < (page + 1) * 8; i++) {
			if (i < originGifts.size()) {
				gifts.add(originGifts.get(i));
			} else {
				GiftInfo placeholder = new GiftInfo();
				gifts.add(placeholder);

			}
		}

		if (mode == GiftConstants.BACKPACK) {
			priceMode = true;
		}
	}

	public int getCount() {
		return gifts.size();
	}

	/**
	 * Leaves selectedParts unchanged when the key is empty.
	 */
	public void parseSelection() {
		if (!TextUtils.isEmpty(GiftGridAdapter2.selectedKey)) {
			GiftGridAdapter2.selectedParts = GiftGridAdapter2.selectedKey
					.split(",");
		}
	}

	public Object getItem(int position) {
		return gifts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * gridView.getChildAt counts the grid's current children, so position is used as a child
	 * index. The tapped cell is drawn pressed. With no prior key it is simply recorded. With a
	 * different key, the old layout is reset to normal and the new key and layout are stored, a
	 * swap that happens only while a previous layout is held.
	 */
	public void selectGift(String key, int position) {
		LinearLayout itemLayout = (LinearLayout) gridView.getChildAt(position)
				.findViewById(R.id.gift_ll);
		if (itemLayout != null) {
			itemLayout.setBackgroundResource(R.drawable.shape_mbgift_item_press);
		}

		if (TextUtils.isEmpty(GiftGridAdapter2.selectedKey)) {
			GiftGridAdapter2.selectedKey = key;
			GiftGridAdapter2.selectedLayout = itemLayout;
		} else {
			if (!GiftGridAdapter2.selectedKey.equals(key)) {
				if (GiftGridAdapter2.selectedLayout != null) {
					GiftGridAdapter2.selectedLayout
							.setBackgroundResource(R.drawable.shape_mbgift_item_normal);

					GiftGridAdapter2.selectedKey = key;
					GiftGridAdapter2.selectedLayout = itemLayout;
				}
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		final GiftInfo gift = gifts.get(position);

		if (convertView == null) {
			holder = new GiftViewHolder();

			convertView = View.inflate(context, R.layout.ns_mblive_gift_item,
					null);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.gift_ll);
			holder.frameLayout = (FrameLayout)convertView.findViewById(R.id.fl_gift_item);
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.gift_thumb);
			holder.tagImage = (ImageView) convertView.findViewById(R.id.gift_tag);
			holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.gift_price);
			holder.numText = (TextView) convertView.findViewById(R.id.gift_num);

			// These sizes are applied once, when a cell is inflated. With itemHeight 151, the
			// thumbnail frame is 151*43/89 = 72 px square, and the tag strip is
			// (int)(151*11/20/3.8) = 21 px high and 72 px wide.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.container
					.getLayoutParams();
			params.height = itemHeight;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			holder.container.setLayoutParams(params);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.frameLayout.getLayoutParams();
			params1.height = itemHeight*43/89;
			params1.width = itemHeight*43/89;
			holder.frameLayout.setLayoutParams(params1);
			
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.tagImage.getLayoutParams();
			params2.height = (int) (itemHeight*11/20/3.8);
			params2.width = itemHeight*43/89;
			holder.tagImage.setLayoutParams(params2);

			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}

		if (priceMode) {
			// Each part must parse as an integer. A cell matching mode, page and position is drawn
			// pressed and becomes selectedLayout; any other cell is reset to normal because it may
			// be a recycled selected one.
			if (GiftGridAdapter2.selectedParts != null
					&& Integer.parseInt(GiftGridAdapter2.selectedParts[0]) == mode
					&& Integer.parseInt(GiftGridAdapter2.selectedParts[1]) == page
					&& Integer.parseInt(GiftGridAdapter2.selectedParts[2]) == position) {

				holder.container
						.setBackgroundResource(R.drawable.shape_mbgift_item_press);

				GiftGridAdapter2.selectedLayout = holder.container;
			} else {
				holder.container
						.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
			}

		}

		// Both are reset before the type and tab checks, since a recycled cell may still show the
		// previous gift's tag or count.
		holder.numText.setVisibility(View.GONE);
		holder.tagImage.setVisibility(View.GONE);

		holder.nameText.setText(gift.getName());
		holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,
				null, null, null);
		// Type 1 gifts get the luck tag, except that tab 4 replaces it with the week star tag.
		// Type 0 gifts get a tag only for tabs 3, 4, 7 and 8.
		if (gift.getType() == 1) {
			holder.tagImage.setVisibility(View.VISIBLE);
			holder.tagImage.setBackgroundResource(R.drawable.gift_tag_luck);
			
			//幸运礼物第四栏是周星礼物单独，有本栏是幸运标签
			if(gift.getTab() == 4){
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setBackgroundResource(R.drawable.gift_tag_weekstar);
			}
		} else if (gift.getType() == 0) {
			if (gift.getTab() == 3) {
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setBackgroundResource(R.drawable.gift_tag_vip);
			} else if (gift.getTab() == 4) {
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setBackgroundResource(R.drawable.gift_tag_weekstar);
			} else if (gift.getTab() == 7) {
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setBackgroundResource(R.drawable.gift_tag_guard);
			} else if (gift.getTab() == 8) {
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setBackgroundResource(R.drawable.gift_tag_level8);
			}
		}

		// In backpack mode the price is bracketed and the owned count is shown as "x" plus the
		// number.
		if (priceMode) {
			holder.priceText.setText("(" + gift.getPrice() + "九币)");
			holder.numText.setText("x" + gift.getNum());
			holder.numText.setVisibility(View.VISIBLE);
		} else {
			holder.priceText.setText(gift.getPrice() + "九币");
		}

		// A gid of 0 marks an empty cell. The thumbnail and price become INVISIBLE rather than
		// GONE, so the cell keeps its size in the grid.
		if (gift.getGid() == 0) {
			holder.thumbImage.setVisibility(View.INVISIBLE);
			holder.priceText.setVisibility(View.INVISIBLE);
			holder.numText.setVisibility(View.GONE);
		} else {
			holder.thumbImage.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.VISIBLE);
		}

		// The thumbnail URL is built from the gid. The display options fall back to the default
		// gift drawable for empty URIs and cache in memory and on disk.
		String url = "http://static.giftcdn.example/resource/mobile/image/gift/mgift"
				+ gift.getGid() + ".png";
		loadGiftImage(holder.thumbImage, url);
		return convertView;
	}

	private void loadGiftImage(ImageView thumbView, String url) {
		imageLoader.displayImage(url, thumbView, displayOptions, null);
	}

	private final class GiftViewHolder {
		public ImageView thumbImage;
		public TextView nameText;
		public TextView priceText;
		public LinearLayout container;
		public ImageView tagImage;
		public FrameLayout frameLayout;
		public TextView numText;
	}

}
