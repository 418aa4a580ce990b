/*
 * Reuses the BrandsFragment list screen for promotions by overriding its title, tab constant and
 * filter labels, and by keeping the spinner visible. Its own spinner setup reloads the list
 * whenever a filter is picked: it clears the inherited paging counters and requests page 1 from
 * the endpoint that matches the chosen label.
 */
package com.ixberel.brandcode.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.TabConstants;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.GATracker;

import java.util.ArrayList;
import java.util.List;

public class PromoFragment extends BrandsFragment {
	protected static final String FILTER_OUTLET = "OUTLET";
	protected static final String FILTER_BRAND = "BRAND";
	protected static final String FILTER_ALL_BRANDS = "ALL PRODUCTS";
	protected static final String FILTER_FAV = "MY FAVORITE";
	protected static final String FILTER_PROMOS = "PROMOS";
	/**
	 * These labels are both the spinner text and the switch keys in setupSpinner, so renaming one
	 * changes which endpoint it loads.
	 */
	protected static final String FILTER_ALL_PROMOS = "ALL PROMO";

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Promos Screen");
	}

	@Override
	protected boolean isBrandsList() {
		return false;
	}

	@Override
	protected String getDisplayTitle() {
		return "PROMOS";
	}

	@Override
	protected boolean shouldHideSpinner() {
		return false;
	}

	@Override
	protected List<String> getBrandsFilter() {
		List<String> list = new ArrayList<>();
		list.add(FILTER_ALL_PROMOS);
		list.add(FILTER_FAV);
		list.add(FILTER_OUTLET);
		list.add(FILTER_PROMOS);
		return list;
	}

	@Override
	protected void setupSpinner(View v) {
		brandsFilterSpinner = (Spinner) v.findViewById(R.id.filterOpt);
		brandsFilterOpt = getBrandsFilter();
		// The closed spinner uses custom_spinner_item2, while the dropdown rows use
		// custom_spinner_item.
		spinnerArrayAdapter = new ArrayAdapter<>(mActivity, R.layout.custom_spinner_item2, brandsFilterOpt);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
		brandsFilterSpinner.setAdapter(spinnerArrayAdapter);
		// perform action when the user select brands filter
		brandsFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// reload list
				if(!NetworkUtility.isNetworkConnected(mActivity))
					showNoNetworkDialog();
				else {
					// reset all paging data
					showLoadingDialog();
                    // Zeroing the inherited paging counters makes the new filter start from its
                    // first page instead of continuing the previous filter's pages.
                    total = 0;
                    per_page = 0;
                    current_page = 0;
                    last_page = 0;
                    fromIndex = 0;
                    toIndex = 0;
					String item = (String)parent.getItemAtPosition(position);
					switch(item) {
						case PromoFragment.FILTER_ALL_BRANDS:
							retrieveBrandPromoList(APIConstants.API_PROMO_BRAND, 1);
							break;
						case PromoFragment.FILTER_ALL_PROMOS:
							// The "ALL PROMO" label loads from the outlet promo endpoint.
							retrieveBrandPromoList(APIConstants.API_PROMO_OUTLET, 1);
							break;
						case PromoFragment.FILTER_FAV:
							retrieveBrandPromoList(APIConstants.API_PROMO_FAV, 1);
							break;
						case PromoFragment.FILTER_BRAND:
							retrieveBrandPromoList(APIConstants.API_BRAND, 1);
							break;
						case PromoFragment.FILTER_OUTLET:
							retrieveBrandPromoList(APIConstants.API_OUTLET, 1);
							break;
						case PromoFragment.FILTER_PROMOS:
							retrieveBrandPromoList(APIConstants.API_PROMO, 1);
							break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected String getTabConstant() {
		return TabConstants.TAB_PROMO;
	}
}
