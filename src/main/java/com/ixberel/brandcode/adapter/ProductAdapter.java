package com.ixberel.brandcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.msgmodel.ActivityModel;

import java.util.List;

/**
 * Grid of a brand's products, sorted by category. The first product of each category (a new
 * headerId) also shows the category's name, "Others" for products without one.
 */
public class ProductAdapter extends BaseAdapter {

	/**
	 * Must be sorted by headerId. A category split into two runs gets a header over each run.
	 */
	private List<ActivityModel> productList;
	private Context context;

	public ProductAdapter(Context context, List<ActivityModel> productList, GridView gridView) {
		this.context = context;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public ActivityModel getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header text and visibility are set on every call, since a recycled cell may come from a
		// row in the other state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(R.id.tv_category_header);
		ImageView image = (ImageView) convertView.findViewById(R.id.product_image);
		TextView name = (TextView) convertView.findViewById(R.id.productName);

		// Example: headerIds 3, 3, 5 give headers at positions 0 and 2. A product with a null
		// category reads "Others".
		ActivityModel product = productList.get(position);
		// Cells that do not start a category keep the header's space, so the rows stay aligned.
		if (position == 0 || productList.get(position - 1).getHeaderId() != product.getHeaderId()) {
			header.setText(product.getCategory() == null ? "Others" : product.getCategory().getName());
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.INVISIBLE);
		}

		name.setText(product.getName());
		// Only the first media is shown. An empty list or an empty url shows the launcher icon.
		LandingPageAdapter.showImage(context, product.getMedias().size() > 0 ? product.getMedias().get(0).getUrl() : null, image);
		return convertView;
	}
}
