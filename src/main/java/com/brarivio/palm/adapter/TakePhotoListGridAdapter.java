/*
 * Feeds a photo grid in which each cell shows a remote image, an optional title, and either an
 * upload progress bar or an upload status line. Cells are reused, but the four views are looked up
 * again on every bind because no holder is kept. Tags built from the image URL go on three of the
 * views, and the status text also carries the Image itself under a second key. One FinalBitmapUtil
 * loader, created in the constructor, loads every thumbnail.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.HorizontalProgressBarWithNumber;

import java.util.List;

public class TakePhotoListGridAdapter extends BaseAdapter {

	/**
	 * Taken from the application instance, so callers pass no Context.
	 */
	Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	/**
	 * Kept by reference, not copied, so changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List<Image> images;
	private FinalBitmapUtil finalBitmap;

	public TakePhotoListGridAdapter(List<Image> images) {
		this.images = images;
		initImageUtil();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_take_pohto_list_grid,
					parent, false);
		}
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.iv_take_photo_grid_item_photo);
		TextView tv = (TextView) convertView
				.findViewById(R.id.tv_take_photo_grid_item_title);
		
		TextView uplod_state = (TextView) convertView
				.findViewById(R.id.uplod_state);
		
		final HorizontalProgressBarWithNumber take_photo_grid_progressbar = (HorizontalProgressBarWithNumber) convertView
				.findViewById(R.id.take_photo_grid_progressbar);
		Image image = images.get(position);
		String title = image.getTitle();
		// An empty title hides the text view with GONE, so the cell gives up that space instead of
		// showing a blank line.
		if (CheckUtil.isEmpty(title)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(image.getTitle());
		}
	   final	String imgUrl=	image.getImgUrl();
		setImage(iv, imgUrl);
		// 以图片地址为 tag，便于按图片找到对应的控件
		take_photo_grid_progressbar.setTag(imgUrl);
		// The suffixes keep the three string tags distinct. A lookup by the bare URL matches only
		// the progress bar, and a lookup by URL plus "textstate" matches only the status text.
		uplod_state.setTag(imgUrl+"textstate");
		// This keyed tag is stored apart from the plain tag set just above, so both survive.
		uplod_state.setTag(R.id.uplod_state,image);
		iv.setTag(imgUrl+"ImageObject");
		// A state of -1 hides the progress bar; only upload codes "60" and "50" set the limit
		// message. Any other code, or any other state, shows no text, also in a reused cell.
		uplod_state.setText("");
		if (image.getState()==-1) {
			take_photo_grid_progressbar.setVisibility(View.INVISIBLE);	
			 String uploadCode=image.getUploadCode();
			if ("60".equals(uploadCode)||"50".equals(uploadCode)) {
				uplod_state.setText("图片数量超出限制");
			}
		} else {
			take_photo_grid_progressbar.setVisibility(View.VISIBLE);	
			take_photo_grid_progressbar.setMax(image.getMaxProgress());
			// The bar shows the image's progress against its own maximum; for example, 30 of 60
			// fills half.
			take_photo_grid_progressbar.setProgress(image.getProgress());
		}
		return convertView;
	}

	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.load_image_item);
		finalBitmap.configLoadfailImage(R.drawable.load_image_item);
		// Thumbnails are limited to at most 300 wide and 150 high.
		finalBitmap.configBitmapMaxWidth(300);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);// 缓存内存为40M
		finalBitmap.configRecycleImmediately(true);// 立即回收
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);// 缓存30M
	}

	protected void setImage(View imageV, String url) {
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}

	}

}
