/*
 * Feeds an expandable list with nine fixed section headers in the user's language, where each
 * header has at most one child row built from a product header entry. The constructor adds
 * placeholder entries for any missing types 1 to 8 to the caller's own list and sorts it by type,
 * so group position i reads the entry of type i+1. A child row shows a YouTube thumbnail or a
 * plain URL, an image loaded through Universal Image Loader, HTML content in a WebView and, when
 * the entry allows it, a comment box. Draft comments are kept in the models, and the submit button
 * posts the trimmed draft with the entry id while a progress dialog stays up until the async
 * request calls back.
 */
package com.ixberel.brandcode.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.LangConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.ProductHeaderModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;
import com.ixberel.brandcode.util.YoutubeHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductInfoAdapter extends BaseExpandableListAdapter {
	/**
	 * Holders are reassigned on every getGroupView and getChildView call, so these fields only
	 * mean something inside the current call.
	 */
	private GroupViewHolder gHolder;
	private ChildViewHolder cHolder;
	/**
	 * The list passed to the constructor, changed in place by slotEmptyInfo, so the caller sees
	 * the added placeholders and the new order.
	 */
	private List<ProductHeaderModel> mChildData;
	private LayoutInflater inflater;
	private Context context;
	private Preferences prefs;
	/**
	 * One shared dialog, shown by submitComment and dismissed in both the success and failure
	 * callbacks.
	 */
	private ProgressDialog dialog;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	/**
	 * Header titles by group position; getGroupCount uses EN.length and getGroup indexes the other
	 * arrays with the same position, so all four must keep the same length and order (nine entries
	 * now).
	 */
	private final String[] EN = new String[] { "PRODUCT OVERVIEW",
			"ATTRIBUTE & SELLING POINTS", "INGREDIENTS INFO",
			"USAGE & APPLICATIONS", "TIPS & SUGGESTIONS",
			"PACK SIZES & VARIANTS", "MANUFACTURER & SOURCE",
			"QUALITY ASSURANCE & TESTIMONIALS", "GOOGLE SEARCH" };

	private final String[] CN = new String[] { "产品概述", "特质与独特卖点", "营养素资料",
			"用途与用法", "提示与建议", "包装尺寸", "制造商与来源", "品质保证与鉴定书", "谷歌搜索" };

	private final String[] TA = new String[] {
			"\u0baa\u0bca\u0bb0\u0bc1\u0bb3\u0bbf\u0ba9\u0bcd \u0b95\u0ba3\u0bcd\u0ba3\u0bcb\u0b9f\u0bcd\u0b9f\u0bae",
			"\u0baa\u0bca\u0bb0\u0bc1\u0bb3\u0bbf\u0ba9\u0bcd \u0bb5\u0bbf\u0bb3\u0b95\u0bcd\u0b95\u0bae",
			"\u0b9a\u0ba4\u0bcd\u0ba4\u0bc1\u0ba3\u0bb5\u0bc1 \u0ba4\u0b95\u0bb5\u0bb2",
			"\u0baa\u0baf\u0ba9\u0bcd\u0baa\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4\u0bc1\u0bae\u0bcd \u0bb5\u0bbf\u0ba4\u0bae",
			"\u0b86\u0bb2\u0bcb\u0b9a\u0ba9\u0bc8\u0b95\u0bb3",
			"\u0baa\u0bca\u0b9f\u0bcd\u0b9f\u0bb2 \u0bb5\u0b95\u0bc8",
			"\u0bb5\u0bc6\u0bb3\u0bbf\u0baf\u0bc0\u0b9f\u0bcd\u0b9f\u0bbe\u0bb3\u0bb0\u0bcd\u0b95\u0bb3\u0bcd & \u0bae\u0bc2\u0bb2\u0b99\u0bcd\u0b95\u0bb3",
			"\u0ba4\u0bb0 \u0b89\u0ba4\u0bcd\u0ba4\u0bb0\u0bb5\u0bbe\u0ba4\u0bae\u0bcd & \u0ba4\u0b95\u0bc1\u0ba4\u0bbf\u0b9a\u0bcd \u0b9a\u0bbe\u0ba9\u0bcd\u0bb1",
			"\u0b95\u0bc2\u0b95\u0bbf\u0bb3\u0bbf\u0bb2\u0bcd \u0ba4\u0bc7\u0b9f\u0bc1" };

	private final String[] MS = new String[] { "GAMBARAN KESELURUHAN PRODUK",
			"HURAIAN PRODUK", "KANDUNGAN &INFORMASI NUTRISI",
			"CARA PENGGUNAAN & APPLIKASI", "TIPS & CADANGAN", "SAIZ PEK",
			"PENGELUAR & SUMBER", "ANUGERAH & JAMINAN KUALITI",
			"CARIAN GOOGLE" };

	public ProductInfoAdapter(Context ctx, List<ProductHeaderModel> data) {
		mChildData = data;
		// Must run before anything reads mChildData by position, because it creates the
		// type-to-position layout that getChildrenCount and getChildView depend on.
		slotEmptyInfo();

		this.context = ctx;
		prefs = new Preferences(ctx);
		inflater = LayoutInflater.from(ctx);

		dialog = new ProgressDialog(ctx);
		dialog.setMessage("Loading...");

		prepareImageOptions();
	}

	private void slotEmptyInfo() {
		// Sized for types 1 to 8, so getType() - 1 must fall in 0..7; type 3, for example, marks
		// index 2.
		boolean[] existPhm = new boolean[8];
		for (ProductHeaderModel aPHM : mChildData)
			existPhm[aPHM.getType() - 1] = true;

		// Example: input types {2, 5} gets placeholders for 1, 3, 4, 6, 7 and 8, then the sort
		// gives types 1..8 at positions 0..7. The position match holds only while each type
		// appears once.
		for (int i = 0; i < existPhm.length; i++) {
			if (!existPhm[i]) {
				ProductHeaderModel tempoPHMDL = new ProductHeaderModel();
				tempoPHMDL.setType(i + 1);
				mChildData.add(tempoPHMDL);
			}
		}

		// ARRANGE TYPE ACCORIDNG TO ASCENDING MANNER
		Collections.sort(mChildData, new Comparator<ProductHeaderModel>() {
			@Override
			public int compare(ProductHeaderModel obj, ProductHeaderModel obj2) {
				// Subtraction is fine here because types are small positive ints and cannot
				// overflow.
				return obj.getType() - obj2.getType();
			}
		});
	}

	/**
	 * Shows the launcher icon while loading and on failure, fades images in over 500 ms, and
	 * caches in memory only. resetViewBeforeLoading keeps a recycled ImageView from showing the
	 * previous row's picture, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void prepareImageOptions() {
		// UNIVERSAL IMAGE LOADER SETUP
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true)
				.cacheOnDisk(false).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imgLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is configured only the first time an
		// adapter is created.
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getGroupCount() {
		return EN.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childrenCount = 0;
		// Returns 1 only when an entry exists at that position and is not null. After padding,
		// positions 0..7 hold entries, so the ninth group (position 8) has a child only if the
		// list holds more than eight entries.
		if (!mChildData.isEmpty() && groupPosition < mChildData.size()
				&& mChildData.get(groupPosition) != null)
			childrenCount = 1;
		else
			childrenCount = 0;

		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		String title = "";
		if (groupPosition >= EN.length)
			return title;

		// An unrecognised language falls through to the empty title, as does any position past the
		// array end.
		switch (prefs.getUserLanguage()) {
		case LangConstants.ENGLISH:
			return EN[groupPosition];
		case LangConstants.MALAY:
			return MS[groupPosition];
		case LangConstants.TAMIL:
			return TA[groupPosition];
		case LangConstants.CHINESE_SIMP:
			return CN[groupPosition];
		default:
			break;
		}

		return title;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected as list items; their buttons and text box still handle
		// their own events.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Height and text size are set only when a view is first inflated, since a recycled view
		// already has them.
		if (null == convertView) {
			gHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.group_item, null);
			gHolder.groupTitle = (TextView) convertView
					.findViewById(R.id.title_view);
			convertView.setTag(gHolder);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Converts 60 dp to pixels, for example 320 dpi / 160 * 60 = 120 px.
			int pixel = (int) (metrics.densityDpi / 160f * 60);
			gHolder.groupTitle.getLayoutParams().height = pixel;
			gHolder.groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			gHolder = (GroupViewHolder) convertView.getTag();
		}

		// setBackgroundResource can replace the view's padding with the drawable's own, so the
		// current padding is read first and put back after the colour is set.
		int paddingLeft = gHolder.groupTitle.getPaddingLeft();
		int paddingTop = gHolder.groupTitle.getPaddingTop();
		int paddingRight = gHolder.groupTitle.getPaddingRight();
		int paddingBottom = gHolder.groupTitle.getPaddingBottom();
		// Each of the nine positions gets its own colour; any other position keeps whatever
		// background the recycled view had.
		switch (groupPosition) {
		case 0:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_pink);
			break;
		case 1:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_yellow);
			break;
		case 2:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_lightgreen);
			break;
		case 3:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_lightblue);
			break;
		case 4:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_blue);
			break;
		case 5:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_purple);
			break;
		case 6:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_red);
			break;
		case 7:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_darkgreen);
			break;
		case 8:
			gHolder.groupTitle.setBackgroundResource(R.drawable.bg_darkpurple);
			break;
		}

		gHolder.groupTitle.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		gHolder.groupTitle.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Read before the view setup so the listeners created below capture this row's model, not
		// whichever model the recycled view showed last.
		final ProductHeaderModel phMdl = mChildData.get(groupPosition);
		if (null == convertView) {
			cHolder = new ChildViewHolder();

			convertView = inflater.inflate(R.layout.child_item, null);
			cHolder.childContent = (WebView) convertView
					.findViewById(R.id.webViewContent);
			cHolder.childImage = (ImageView) convertView
					.findViewById(R.id.childImage);

			cHolder.childYoutubeThumb = (ImageView) convertView
					.findViewById(R.id.youtube_thumb);
			cHolder.youtubeContainer = convertView
					.findViewById(R.id.youtube_container);

			cHolder.childUrlTitle = (TextView) convertView
					.findViewById(R.id.childUrlTitle);
			cHolder.childUrl = (TextView) convertView
					.findViewById(R.id.childUrl);

			cHolder.childCommentTitle = (TextView) convertView
					.findViewById(R.id.childCommentTitle);
			cHolder.commentEditText = (EditText) convertView
					.findViewById(R.id.editTextComment);

			cHolder.submitButton = (Button) convertView
					.findViewById(R.id.btn_submit);
			// Attached once per inflated view; the video id it needs comes from the tag that is
			// refreshed on every bind.
			YoutubeHandler.configureClickListener(cHolder.childYoutubeThumb);

			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildViewHolder) convertView.getTag();
		}

		String videoId = phMdl.getYouTubeVideoId();
		if (!TextUtils.isEmpty(videoId)) {
			cHolder.youtubeContainer.setVisibility(View.VISIBLE);
			// The tag is rewritten on each bind so a recycled thumbnail carries this row's video
			// id.
			cHolder.childYoutubeThumb.setTag(videoId);
			imgLoader.displayImage(phMdl.getYouTubeThumbnailUrl(),
					cHolder.childYoutubeThumb, options, loaderListener);

			cHolder.childUrlTitle.setVisibility(View.VISIBLE);
			cHolder.childUrlTitle.setText(phMdl.getVideoTitle());
			cHolder.childUrl.setVisibility(View.GONE);
		} else {
			cHolder.youtubeContainer.setVisibility(View.GONE);
			cHolder.childUrlTitle.setVisibility(View.GONE);

			// The plain URL shows only when there is no video, so a row never shows both.
			if (phMdl.getUrl() != null) {
				cHolder.childUrl.setVisibility(View.VISIBLE);
				cHolder.childUrl.setText(phMdl.getUrl());
			} else
				cHolder.childUrl.setVisibility(View.GONE);
		}

		// Null and empty image names both hide the image; otherwise the name is appended to the
		// image API base to form the full address.
		if (phMdl.getImage() != null && phMdl.getImage().length() > 0) {
			String imgPath = APIConstants.getImgAPI() + phMdl.getImage();
			imgLoader.displayImage(imgPath, cHolder.childImage, options,
					loaderListener);
			cHolder.childImage.setVisibility(View.VISIBLE);
		} else
			cHolder.childImage.setVisibility(View.GONE);

		if (phMdl.getContent() != null) {
			cHolder.childContent.setVisibility(View.VISIBLE);
			// The HTML string is loaded directly with empty base and history URLs, so relative
			// links in the content have no base to resolve against.
			cHolder.childContent.loadDataWithBaseURL("", phMdl.getContent(),
					"text/html", "UTF-8", "");
		} else
			cHolder.childContent.setVisibility(View.GONE);

		// All three comment widgets are shown or hidden together, since a recycled view may come
		// from a row with the opposite setting.
		if (!phMdl.isAllowComment()) {
			cHolder.childCommentTitle.setVisibility(View.GONE);
			cHolder.commentEditText.setVisibility(View.GONE);
			cHolder.submitButton.setVisibility(View.GONE);
		} else {
			cHolder.childCommentTitle.setVisibility(View.VISIBLE);
			cHolder.commentEditText.setVisibility(View.VISIBLE);
			cHolder.submitButton.setVisibility(View.VISIBLE);

			// The draft comment is stored in the model, so text typed so far survives scrolling
			// and view recycling. The box and its watcher belong to this row, so the watcher of
			// the item that a recycled view showed before is removed first.
			final EditText commentEditText = cHolder.commentEditText;
			commentEditText.removeTextChangedListener(cHolder.commentWatcher);
			cHolder.commentWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					phMdl.setTempComment(commentEditText.getText()
							.toString());
				}
			};
			// The new watcher is attached before the draft is restored, so restoring it fires the
			// watcher and writes the same text back into this model.
			commentEditText.addTextChangedListener(cHolder.commentWatcher);

			cHolder.childCommentTitle.setText(phMdl.getCommentTitle());
			cHolder.commentEditText.setText(phMdl.getTempComment());
			// A new listener replaces the old one on every bind, which keeps the button tied to
			// this row's model and box.
			cHolder.submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check uses the trimmed draft, so whitespace-only input counts as empty
					// and only shows a toast.
					if (!phMdl.getTempComment().trim().isEmpty()) {
						Logs.info("Comment", "comment: "
								+ phMdl.getTempComment() + ", id: "
								+ phMdl.getId());
						prepareDataToSubmit(phMdl, commentEditText);
					} else {
						Toast.makeText(context,
								"Empty comment not submitted.",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Shared by all image loads; it turns the failure type into a short toast message.
	 */
	SimpleImageLoadingListener loaderListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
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
			default:
				break;
			}

			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	};

	private class GroupViewHolder {
		TextView groupTitle;
	}

	/**
	 * A view holder for a child row, plus the watcher currently attached to its comment box so the
	 * next bind can remove it.
	 */
	private class ChildViewHolder {
		WebView childContent;
		ImageView childImage;

		View youtubeContainer;
		ImageView childYoutubeThumb;

		TextView childUrlTitle;
		TextView childUrl;

		TextView childCommentTitle;
		EditText commentEditText;
		TextWatcher commentWatcher;
		Button submitButton;
	}

	/**
	 * Sends two form fields: the entry id turned into text, and the trimmed draft. The log line
	 * above prints the untrimmed draft.
	 */
	private void prepareDataToSubmit(ProductHeaderModel phMdl,
			EditText commentEditText) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("product_header_id", ""
				+ phMdl.getId()));
		nameValuePairs.add(new BasicNameValuePair("comment", phMdl
				.getTempComment().trim()));

		submitComment(nameValuePairs, commentEditText);
	}

	/**
	 * Posts the comment to the server and clears the input on success.
	 */
	private void submitComment(final List<NameValuePair> nameValuePairs,
			final EditText commentEditText) {
		dialog.show();
		// A fresh Preferences instance is used here; the user token is added to the comment
		// endpoint as profile parameters.
		Preferences prefs = new Preferences(context);
		String API = APIConstants.API_PRODUCT_COMMENT;
		API = API + APIConstants.generateProfileParams(prefs.getUserToken());

		// The context is cast to Activity, so the adapter must be built with an Activity or this
		// cast throws when Submit is pressed.
		HttpAsyncRequest calApi = new HttpAsyncRequest(API, (Activity) context) {
			@Override
			public void onSuccess(int httpCode, String response) {
				Logs.info("httppost", "success");
				dialog.dismiss();
				// Only HTTP_OK clears the box and shows the server's response text; internal
				// errors ask the user to retry, and any other code is shown as a number.
				if (httpCode == APIConstants.HTTP_OK) {
					Toast.makeText(context, response, Toast.LENGTH_SHORT)
							.show();
					// Clearing the box fires its watcher, so the draft of the model currently
					// bound to this box is emptied as well.
					commentEditText.setText("");
				}

				else if (httpCode == APIConstants.HTTP_INTERNAL_ERROR) {
					CustomDialog.showErrorAlert(context, "Error",
							"Please try again later.");
				} else {
					CustomDialog.showErrorAlert(context, "Error", "" + httpCode);
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httppost", "failed");
				dialog.dismiss();
				// A connection failure is split by whether a network is available, so the user
				// sees either a no-Internet message or a retry prompt.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(context))
						CustomDialog.showErrorAlert(context, "Error",
								"No Internet connection.");
					else
						CustomDialog.showErrorAlert(context, "Error",
								"Connection failed, please try again");

				} else
					CustomDialog.showErrorAlert(context, "SORRY",
							"Failed to submit comment.");
			}

			@Override
			public void onTimedOut() {
				// A timeout is handled like a connection failure, so it gets the same network
				// check and messages.
				onFailed(APIConstants.HTTP_CONNECTION_FAILED);
			}
		};
		calApi.httpPost(nameValuePairs);

	}
}
