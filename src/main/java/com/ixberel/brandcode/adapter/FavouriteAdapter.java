package com.ixberel.brandcode.adapter;

import android.content.Context;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.msgmodel.FavouriteModel;

import java.util.List;

/**
 * Rows of the products the user liked, shown like the scanning history. A tapped row is opened by
 * FavouriteFragment on the tab it was given.
 */
public class FavouriteAdapter extends HistoryAdapter {

	public FavouriteAdapter(Context context, List<FavouriteModel> favList, String tabId, MainActivity activity) {
		// Rows use favourite_list_item, which must hold the same view ids that HistoryAdapter
		// fills.
		super(context, favList, R.layout.favourite_list_item);
	}
}
