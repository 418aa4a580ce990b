package com.ixberel.brandcode.adapter;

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
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of the landing screen: each cell shows a brand's image and name, or a promotion's image
 * and title.
 */
public class LandingPageAdapter extends BaseAdapter {

	private List<BPOModel> notiList;
	private MainActivity activity;

	public LandingPageAdapter(MainActivity activity, List<BPOModel> notiList) {
		this.activity = activity;
		this.notiList = notiList;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.landing_list_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
		TextView name = (TextView) convertView.findViewById(R.id.grid_title);

		String imgPath;
		BPOModel bpoMdl = notiList.get(position);
		if (bpoMdl.getType() == BPOModel.BRANDS) {
			BrandsModel bMdl = (BrandsModel) bpoMdl;
			name.setText(bMdl.getName());
			imgPath = bMdl.getImage();
		} else {
			PromoModel pMdl = (PromoModel) bpoMdl;
			name.setText(pMdl.getTitle());
			imgPath = pMdl.getImage();
		}

		if (imgPath != null && imgPath.length() > 0) {
			Picasso.with(activity).load(APIConstants.getImgAPI() + imgPath).into(image);
		} else {
			image.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}
}
