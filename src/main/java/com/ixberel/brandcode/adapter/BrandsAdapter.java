/*
 * Binds a mixed list of BPOModel rows, where each row's type value selects whether it is drawn as
 * a brand, a promotion or an outlet. getView casts the model to the subclass that matches its
 * type, then works out the image URL and sets the extra widgets. Brands show a product count,
 * while promotions show a type badge and a favourite mark. The image is loaded with Picasso,
 * resized and centre-cropped to 125 by 125 pixels, or replaced by the launcher icon when there is
 * no URL. addItem appends straight to the caller's list, which getView reads by position.
 */
package com.ixberel.brandcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.msgmodel.BPOModel;
import com.ixberel.brandcode.msgmodel.BrandsModel;
import com.ixberel.brandcode.msgmodel.OutletModel;
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandsAdapter extends BaseAdapter {

	private List<BPOModel> brandList;
	private Context context;
	private ViewHolder holder;

	public BrandsAdapter(Context context, List<BPOModel> brandList) {
		this.brandList = brandList;
		this.context = context;
	}

	/**
	 * Appends to the same list the caller passed in. The list view only shows the new row after
	 * notifyDataSetChanged is called.
	 */
	public void addItem(BPOModel item) {
		brandList.add(item);
	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public BPOModel getItem(int position) {
		return brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row. Its four child views are found once and kept in the
		// holder, which is stored as the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.brand_list_item, parent, false);
			holder.image = (ImageView) convertView
					.findViewById(R.id.brand_image);
			holder.countTextView = (TextView) convertView
					.findViewById(R.id.brand_count);
			holder.promotionType = (ImageView) convertView
					.findViewById(R.id.imagePromoType);
			holder.promotionFav = (ImageView) convertView
					.findViewById(R.id.imagePromoFav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProgressBar loading = (ProgressBar) convertView
				.findViewById(R.id.loading);

		BPOModel bpoMdl = brandList.get(position);

		// Stays null for any other type and when the model has no image,
		// which selects the placeholder below.
		String imgUrl = null;

		// A type that matches none of the three branches leaves the count and badges as they are
		// and falls through to the placeholder image.
		if (bpoMdl.getType() == BPOModel.BRANDS) {

			// The cast relies on BRANDS always being a BrandsModel; the same holds for PROMO and
			// OUTLET below.
			BrandsModel bMdl = (BrandsModel) bpoMdl;

			if (bMdl.getImage() != null) {
				imgUrl = APIConstants.getImgAPI() + bMdl.getImage();
			}

			// The null check lets a layout without a brand_count view still bind. The count is
			// shown for brands and hidden for the other types.
			if (holder.countTextView != null) {
				holder.countTextView
						.setText(String.valueOf(bMdl.getProductCount()));
				holder.countTextView.setVisibility(View.VISIBLE);
			}

			holder.promotionType.setVisibility(View.GONE);
			holder.promotionFav.setVisibility(View.GONE);

		} else if (bpoMdl.getType() == BPOModel.PROMO) {

			PromoModel pMdl = (PromoModel) bpoMdl;
			if (pMdl.getImage() != null) {
				imgUrl = APIConstants.getImgAPI() + pMdl.getImage();
			}

			if (holder.countTextView != null) {
				holder.countTextView.setVisibility(View.GONE);
			}

			if (pMdl.getPromo_type() != null) {

				// Matching ignores case, so "NEW" and "new" both give the new badge. An
				// unrecognised string clears the badge image but still leaves the view visible.
				if ("new".equalsIgnoreCase(pMdl.getPromo_type())) {
					holder.promotionType.setImageResource(R.drawable.new_promo);
				} else if ("free!".equalsIgnoreCase(pMdl.getPromo_type())) {
					holder.promotionType.setImageResource(R.drawable.free_promo);
				} else if ("discount".equalsIgnoreCase(pMdl.getPromo_type())) {
					holder.promotionType
							.setImageResource(R.drawable.discount_promo);
				} else if ("extra".equalsIgnoreCase(pMdl.getPromo_type())) {
					holder.promotionType
							.setImageResource(R.drawable.extra_promo);
				} else {
					holder.promotionType.setImageResource(0);
				}

				holder.promotionType.setVisibility(View.VISIBLE);
			} else {
				holder.promotionType.setVisibility(View.GONE);
			}

			// "0" hides the favourite mark; any other value shows it.
			if (pMdl.getIs_liked().equals("0")) {
				holder.promotionFav.setVisibility(View.GONE);
			} else {
				holder.promotionFav.setVisibility(View.VISIBLE);
			}

		} else if (bpoMdl.getType() == BPOModel.OUTLET) {

			OutletModel oMdl = (OutletModel) bpoMdl;

			if (oMdl.getImage() != null) {
				imgUrl = APIConstants.getImgAPI() + oMdl.getImage();
			}

			if (holder.countTextView != null) {
				holder.countTextView.setVisibility(View.GONE);
			}

			holder.promotionType.setVisibility(View.GONE);
			holder.promotionFav.setVisibility(View.GONE);

		}

		if (imgUrl != null && imgUrl != "") {

			// The spinner is shown before the request, and the callback hides it on success or
			// error.
			loading.setVisibility(View.VISIBLE);

			// Images are scaled and cropped to 125 by 125 pixels; the spinner goes when the load
			// ends either way.
			Picasso.with(context).load(imgUrl).resize(125, 125).centerCrop()
					.into(holder.image, new Callback() {
						@Override
						public void onSuccess() {
							if (loading != null) {
								loading.setVisibility(View.GONE);
							}
						}

						@Override
						public void onError() {
							loading.setVisibility(View.GONE);
						}
					});
		} else {

			// The placeholder goes through the same resize and crop, so empty rows match the size
			// of loaded ones. No remote load runs, so the spinner is hidden straight away.
			Picasso.with(context).load(R.drawable.ic_launcher).resize(125, 125)
					.centerCrop().into(holder.image);

			loading.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Static because it needs no reference to the adapter; it caches the row's image, count label
	 * and both badge views.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView countTextView;
		ImageView promotionType;
		ImageView promotionFav;
	}

}
