/*
 * Fills grid cells from a mixed list of BPOModel items, choosing which fields to show from
 * getType. Brands give their name and image, promotions give their title and image, and any other
 * type is read as an outlet. showImage is shared with the history, favourite and product adapters.
 * The protected constructor lets OutletAdapter reuse the cell code with its own layout.
 */
package com.ixberel.brandcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.msgmodel.BPOModel;
import com.ixberel.brandcode.msgmodel.BrandsModel;
import com.ixberel.brandcode.msgmodel.OutletModel;
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of the landing screen: each cell shows a brand's image and name, or a promotion's image
 * and title. OutletAdapter shows outlets, image and name, the same way.
 */
public class LandingPageAdapter extends BaseAdapter {

	/**
	 * Held as given; getCount and getView read it on every call.
	 */
	private List<? extends BPOModel> notiList;
	private Context context;
	private int layoutId;

	public LandingPageAdapter(MainActivity activity, List<BPOModel> notiList) {
		this(activity, notiList, R.layout.landing_list_item);
	}

	/**
	 * Accepts a list of any BPOModel subtype, so OutletAdapter can pass its OutletModel list
	 * directly.
	 */
	protected LandingPageAdapter(Context context, List<? extends BPOModel> notiList, int layoutId) {
		this.context = context;
		this.notiList = notiList;
		this.layoutId = layoutId;
	}

	/**
	 * Loads an image from its path under the image API base, or shows the launcher icon when
	 * there is none.
	 */
	static void showImage(Context context, String imgPath, ImageView image) {
		// A null or zero-length path skips loading altogether.
		if (imgPath != null && imgPath.length() > 0) {
			// The path is appended unchanged to the image API base, and Picasso loads the result
			// into the view.
			Picasso.with(context).load(APIConstants.getImgAPI() + imgPath).into(image);
		} else {
			// Setting the icon here also replaces any image a recycled cell showed before.
			image.setImageResource(R.drawable.ic_launcher);
		}
	}

	@Override
	public int getCount() {
		return notiList.size();
	}

	@Override
	public BPOModel getItem(int position) {
		return notiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.grid_title);

		String imgPath;
		BPOModel bpoMdl = notiList.get(position);
		// The type code, not the Java class, chooses the cast, so getType has to match the item's
		// actual class.
		if (bpoMdl.getType() == BPOModel.BRANDS) {
			BrandsModel bMdl = (BrandsModel) bpoMdl;
			name.setText(bMdl.getName());
			imgPath = bMdl.getImage();
		} else if (bpoMdl.getType() == BPOModel.PROMO) {
			PromoModel pMdl = (PromoModel) bpoMdl;
			name.setText(pMdl.getTitle());
			imgPath = pMdl.getImage();
		} else {
			OutletModel oMdl = (OutletModel) bpoMdl;
			name.setText(oMdl.getOutlet_name());
			imgPath = oMdl.getImage();
		}
		// One call after the branch loads the chosen path for all three kinds.
		showImage(context, imgPath, (ImageView) convertView.findViewById(R.id.image_view));
		return convertView;
	}
}
