package com.ixberel.brandcode.adapter;

import android.content.Context;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.msgmodel.OutletModel;

import java.util.List;

/**
 * The outlets taking part in a promotion, each with its image and name.
 */
public class OutletAdapter extends LandingPageAdapter {

	public OutletAdapter(Context context, List<OutletModel> outletList) {
		// Outlet cells use outlet_list_item, which must hold grid_title and image_view.
		super(context, outletList, R.layout.outlet_list_item);
	}
}
