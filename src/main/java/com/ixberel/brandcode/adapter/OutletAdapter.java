package com.ixberel.brandcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.msgmodel.OutletModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The outlets taking part in a promotion, each with its image and name.
 */
public class OutletAdapter extends BaseAdapter {

	private List<OutletModel> outletList;
	private Context context;

	public OutletAdapter(Context context, List<OutletModel> outletList) {
		this.context = context;
		this.outletList = outletList;
	}

	@Override
	public int getCount() {
		return outletList.size();
	}

	@Override
	public OutletModel getItem(int position) {
		return outletList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.outlet_list_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.outletImg);
		TextView name = (TextView) convertView.findViewById(R.id.grid_title);

		OutletModel oMdl = outletList.get(position);
		name.setText(oMdl.getOutlet_name());
		if (oMdl.getImage() != null && oMdl.getImage().length() > 0) {
			Picasso.with(context).load(APIConstants.getImgAPI() + oMdl.getImage()).into(image);
		} else {
			image.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}
}
