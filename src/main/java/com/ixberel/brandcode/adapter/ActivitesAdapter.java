/*
 * Feeds a list view with one row per HeaderModel: the model's title, upper-cased, on a background
 * that cycles through three drawables by position, above an image fetched with Universal Image
 * Loader. The constructor keeps the caller's list and context, then builds the display options and
 * makes sure the shared loader singleton is initialised before any row is bound. getView reuses
 * recycled rows through a ViewHolder kept as the view's tag. It also mutates the model at index 0,
 * so the caller's list sees that change.
 */
package com.ixberel.brandcode.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.msgmodel.HeaderModel;
import com.ixberel.brandcode.util.Preferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ActivitesAdapter extends BaseAdapter {

	private List<HeaderModel> headerList;
	private Context context;
	Preferences pref;
	/**
	 * Reassigned on every getView call, so it only ever refers to the row currently being bound.
	 */
	private ViewHolder holder;

	private DisplayImageOptions options;

	private ImageLoader imgLoader;

	public ActivitesAdapter(Context context, List<HeaderModel> headerList) {

		this.headerList = headerList;
		this.context = context;
		pref = new Preferences(context);
		prepareImageOptions();

	}

	/**
	 * Options shared by every row: a failed load shows the launcher icon, bitmaps are cached in
	 * memory but not on disk, the view is cleared before each load so a recycled row does not
	 * flash its old picture, EXIF rotation is honoured, and RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	private void prepareImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(false).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imgLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so it is initialised with the default
		// configuration only if nothing else has done so already.
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return headerList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * DefaultLocale is suppressed because toUpperCase below uses the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row. Inflating with the parent but attachToRoot false
		// keeps the layout's root params while leaving it to the list to add the row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_item, parent, false);
			holder.activityImage = (ImageView) convertView
					.findViewById(R.id.activityImg);
			holder.activityLabel = (TextView) convertView
					.findViewById(R.id.activityLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Looked up on each bind rather than cached; it is final so the loader callbacks can reach
		// it.
		final ProgressBar loading = (ProgressBar) convertView
				.findViewById(R.id.loading);

		HeaderModel hMdl = headerList.get(position);

		/**
		 * this is for showing the product info as static string
		 */
		if (position == 0) {
			// The title is written into the shared model, so index 0 of the caller's list keeps
			// this text after the first bind, whatever title it had before.
			hMdl.setTitle("Product Info");
		}

		if (hMdl.getTitle() != null) {
			holder.activityLabel.setText(hMdl.getTitle().toUpperCase());

			// Padding is saved because setting a background resource can replace the view's
			// padding with the drawable's own; it is restored after the switch.
			int left = holder.activityLabel.getPaddingLeft();
			int top = holder.activityLabel.getPaddingTop();
			int right = holder.activityLabel.getPaddingRight();
			int bottom = holder.activityLabel.getPaddingBottom();

			// The colour cycles every three rows. For example, position 7 gives 7 % 3 = 1, which
			// selects red, and position 9 gives 0, which selects green.
			switch (position % 3) {
			case 0:
				holder.activityLabel.setBackgroundResource(R.drawable.green_bg);
				break;
			case 1:
				holder.activityLabel.setBackgroundResource(R.drawable.red_bg);
				break;
			case 2:
				holder.activityLabel.setBackgroundResource(R.drawable.orange_bg);
				break;
			default:
				break;
			}
			holder.activityLabel.setPadding(left, top, right, bottom);
		} else {
			// Clearing both text and background stops a recycled row from keeping the previous
			// entry's label.
			holder.activityLabel.setText(null);
			holder.activityLabel.setBackgroundResource(0);
		}

		String imgUrl = hMdl.getImage();

		// Empty paths are skipped so the bare base URL is never requested; a recycled cell then
		// drops the image and spinner of the entry it showed before.
		if (imgUrl != null && imgUrl.length() > 0) {

			holder.activityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The full URL is the image API base followed by the model's relative path.
			imgLoader.displayImage(APIConstants.getImgAPI() + imgUrl,
					holder.activityImage, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Each listed failure type maps to a short message that is toasted.
							// The spinner is hidden whether the load fails here or succeeds in
							// onLoadingComplete.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
		} else {
			imgLoader.cancelDisplayTask(holder.activityImage);
			holder.activityImage.setImageDrawable(null);
			loading.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's image and label so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView activityImage;
		TextView activityLabel;
	}
}
