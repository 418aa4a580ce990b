/*
 * Lists favourite-shaped records as rows. Each row shows the product's name, its first media image
 * through LandingPageAdapter.showImage, and the record's created_at as a relative time from
 * DateTimeUtility.getTimeAgo. The public constructor uses the history layout. Subclasses pass
 * their own layout through the protected constructor, which accepts a list of any FavouriteModel
 * subtype.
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
import com.ixberel.brandcode.msgmodel.FavouriteModel;
import com.ixberel.brandcode.msgmodel.HistoryModel;
import com.ixberel.brandcode.msgmodel.ProductModel;
import com.ixberel.brandcode.util.DateTimeUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the products the user looked up: image, name and how long ago. FavouriteAdapter shows
 * the liked products the same way.
 */
public class HistoryAdapter extends BaseAdapter {

	private List<? extends FavouriteModel> itemList;
	private Context context;
	private int layoutId;
	/**
	 * Parses created_at as server time, for example 2016-03-04 10:15:00; Locale.US keeps the
	 * parsing the same whatever the device locale.
	 */
	private SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	public HistoryAdapter(Context context, List<HistoryModel> historyList) {
		this(context, historyList, R.layout.history_list_item);
	}

	/**
	 * The list is held by reference, not copied, so changes made to it later appear once the
	 * adapter is notified.
	 */
	protected HistoryAdapter(Context context, List<? extends FavouriteModel> itemList, int layoutId) {
		this.context = context;
		this.itemList = itemList;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public FavouriteModel getItem(int position) {
		return itemList.get(position);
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
		ImageView image = (ImageView) convertView.findViewById(R.id.productImage);
		TextView name = (TextView) convertView.findViewById(R.id.productName);
		TextView when = (TextView) convertView.findViewById(R.id.favDuration);

		FavouriteModel item = itemList.get(position);
		ProductModel product = item.getProduct();
		// A record with no product shows an empty name, and showImage below gives it the launcher
		// icon.
		name.setText(product == null ? "" : product.getName());
		// Only the first media's path is used. A null product, a null media list or an empty one
		// passes null, which showImage turns into the launcher icon.
		LandingPageAdapter.showImage(context, product != null && product.getMedias() != null && product.getMedias().size() > 0
				? product.getMedias().get(0).getUrl() : null, image);

		// Cleared first so a recycled row does not keep the previous item's time when this item
		// has no date or one that cannot be parsed.
		when.setText(null);
		if (item.getCreated_at() != null) {
			try {
				when.setText(DateTimeUtility.getTimeAgo(serverTimeFormat.parse(item.getCreated_at()).getTime(), context));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
