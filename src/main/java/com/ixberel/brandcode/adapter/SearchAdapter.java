/*
 * Binds a list of SearchModel results to rows built from search_list_item, showing each product's
 * name, description and the first media image. The constructor prepares display options and sets
 * up the process-wide ImageLoader singleton if nothing has yet. getView reuses rows through a
 * ViewHolder kept in the row's tag and clears what the row last showed. It then starts an
 * asynchronous image load whose listener shows and hides the row's progress bar and raises a toast
 * on failure.
 */
package com.ixberel.brandcode.adapter;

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
import com.ixberel.brandcode.msgmodel.MediaModel;
import com.ixberel.brandcode.msgmodel.SearchModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<SearchModel> searchList;
	private ViewHolder holder;
	
	public SearchAdapter(Context context,List<SearchModel> searchList){
		this.context = context;
		this.searchList = searchList;
		this.inflater = LayoutInflater.from(context);
		this.prepareImageOptions();
	}
	
	/**
	 * Failed loads show the launcher icon, and bitmaps are cached in memory only. RGB_565 stores 2
	 * bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the cost of alpha.
	 */
	private void prepareImageOptions() {
		
		options = new DisplayImageOptions.Builder()
	
		
		.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.resetViewBeforeLoading(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		imgLoader = ImageLoader.getInstance();
		// The loader is a shared singleton, so it is configured with defaults only when no other
		// code has initialised it first.
		if(!imgLoader.isInited()){
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.context);
			imgLoader.init(config);	
		}
	}
	
	@Override
	public int getCount() {
		// The list is kept by reference, so the row count follows whatever the caller's list holds
		// at the time.
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false gives the row the parent's layout params while leaving
		// the ListView to add it; the holder caches the lookups so recycled rows skip
		// findViewById.
		if(convertView==null){
			this.holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_list_item, parent,false);
			this.holder.productImage = (ImageView)convertView.findViewById(R.id.productImage);
			this.holder.productDesc = (TextView)convertView.findViewById(R.id.productDesc);
			this.holder.productName = (TextView)convertView.findViewById(R.id.productName);
			convertView.setTag(this.holder);
			
		}else{
			this.holder = (ViewHolder)convertView.getTag();
		}
		
		// The progress bar is not cached in the holder, so it is looked up on every call; it is
		// final so the listener below can reach it.
		final ProgressBar loading = (ProgressBar)convertView.findViewById(R.id.loading);
		SearchModel sMdl = searchList.get(position);

		// A null name still sets the text, so a recycled row never keeps the previous product's
		// name.
		if(sMdl.getName()!=null){
			this.holder.productName.setText(sMdl.getName());
		}else
			this.holder.productName.setText(null);
		
		if(sMdl.getDescription()!=null){
			this.holder.productDesc.setText(sMdl.getDescription());
		}else
			this.holder.productDesc.setText(null);
		
		// a recycled row drops the image and spinner of the product it showed before
		imgLoader.cancelDisplayTask(this.holder.productImage);
		this.holder.productImage.setImageDrawable(null);
		loading.setVisibility(View.GONE);
		// Only the first media entry is used, and only if its URL is non-null and non-empty;
		// otherwise the row stays without an image.
		if(sMdl.getMedias()!=null){
			if(sMdl.getMedias().size()>0){
				MediaModel mediaMdl = sMdl.getMedias().get(0);
				if(mediaMdl.getUrl()!=null&&mediaMdl.getUrl().length()>0){
					holder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The request URL is the image base from APIConstants followed by the media
					// URL; the listener shows the spinner on start and hides it on success or
					// failure.
					imgLoader.displayImage(APIConstants.getImgAPI()+mediaMdl.getUrl(), this.holder.productImage,options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {  
							loading.setVisibility(View.VISIBLE);
						}  
						@Override  
						public void onLoadingFailed(String imageUri, View view,  
								FailReason failReason) {  
							String message = null;  
							// Maps the library's failure type to a short message for the toast
							// below.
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
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							
							loading.setVisibility(View.GONE);  
						}
						@Override  
						public void onLoadingComplete(String imageUri, View view,  
								Bitmap loadedImage) {  
							loading.setVisibility(View.GONE);
						}  

					});
				}
			}
		}

		return convertView;
	}

	private class ViewHolder{
		ImageView productImage;
		TextView productName,productDesc;
	}
}
