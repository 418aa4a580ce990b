/*
 * Feeds a list of scanner choices. The labels come from the scanner string array, and each row
 * pairs the label with the icon at the same index, so the array's order and ICONS must agree.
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

/**
 * The scanner choices of the scan tab: 0 reads a brand code, 1 a barcode.
 */
public class DialogScanAdapter extends BaseAdapter {

	/**
	 * Indexed by row position alongside scanners: position 0 gets item_brandcode and position 1
	 * gets item_barcode.
	 */
	private static final int[] ICONS = { R.drawable.item_brandcode, R.drawable.item_barcode };

	private Context context;
	private String[] scanners;

	public DialogScanAdapter(Context context) {
		this.context = context;
		// Read once here; getCount, getItem and getView all index this same array.
		this.scanners = context.getResources().getStringArray(R.array.scanner);
	}

	@Override
	public int getCount() {
		return scanners.length;
	}

	@Override
	public String getItem(int position) {
		return scanners[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so id 1 is the barcode choice.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, since its icon and text are set again below for every
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_scan, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_item_scan)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.name)).setText(scanners[position]);
		return convertView;
	}
}
