/*
 * Feeds a list view with one row per ActivityDetailModel: an upper-cased title, an HTML
 * description rendered in a WebView, and an image loaded through Universal Image Loader with a
 * spinner shown while it loads. The constructor keeps the caller's list and context, then prepares
 * the display options and the shared loader singleton. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag. Every field of a recycled row is reset or overwritten, so
 * nothing from the entry it showed before carries over.
 */
package com.ixberel.brandcode.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.msgmodel.ActivityDetailModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ActivityDetailAdapter extends BaseAdapter {

	private List<ActivityDetailModel> activityDetailList;
	private Context context;
	/**
	 * Reassigned on every getView call; it only ever refers to the row currently being bound.
	 */
	private ViewHolder holder;

	private DisplayImageOptions options;

	private ImageLoader imgLoader;

	public ActivityDetailAdapter(Context context,
			List<ActivityDetailModel> activityDetailList) {

		this.activityDetailList = activityDetailList;
		this.context = context;
		prepareImageOptions();

	}

	/**
	 * Options for every row: the launcher icon on failure, memory-only caching, a cleared view
	 * before each load, EXIF rotation honoured, and the two-byte RGB_565 pixel format.
	 */
	private void prepareImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(false).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imgLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so it is initialised with the default
		// configuration only if no other code has done so already.
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return activityDetailList.size();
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
	 * DefaultLocale is suppressed because the title is upper-cased in the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means a new row. Its child views are found once and kept in the
		// holder, which is stored as the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_detail_item, null);
			holder.activityImage = (ImageView) convertView
					.findViewById(R.id.activityImg);
			holder.activityTitle = (TextView) convertView
					.findViewById(R.id.activityTitle);
			holder.description = (WebView) convertView
					.findViewById(R.id.description);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The divider is made visible first, because a recycled row may have been the last one
		// before. For example, with 5 entries only position 4 hides it.
		holder.divider.setVisibility(View.VISIBLE);
		if (position == activityDetailList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		}

		// Final so the anonymous loader listener can update it after getView returns.
		final ProgressBar loading = (ProgressBar) convertView
				.findViewById(R.id.loading);

		ActivityDetailModel actDetailMdl = activityDetailList.get(position);

		// A null title or description clears what a recycled row showed before.
		if (actDetailMdl.getTitle() != null) {
			holder.activityTitle.setText(actDetailMdl.getTitle().toUpperCase());
		} else
			holder.activityTitle.setText(null);

		if (actDetailMdl.getDescription() != null) {
			// The description is treated as HTML in UTF-8. The empty base and history URLs give
			// the page no origin to resolve relative links against.
			holder.description.loadDataWithBaseURL("", actDetailMdl.getDescription(), "text/html", "UTF-8", "");
		} else
			holder.description.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");

		String imgUrl = actDetailMdl.getImage();

		// Empty paths are skipped so the bare base URL is never requested; a recycled row then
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
							// Each listed failure type maps to a short message for the toast. The
							// spinner is hidden on both failure and success.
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
	 * Holds the row's image, title, description WebView and divider, so a rebind skips the
	 * lookups.
	 */
	private class ViewHolder {
		ImageView activityImage;
		TextView activityTitle;
		WebView description;
		View divider;
	}
}
