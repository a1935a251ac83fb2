/*
 * Image picker over the device media store, with two levels in one activity. loadBuckets reads all
 * image paths once and groups them by folder display name. showBuckets and showImages swap the
 * content view and bind an AlbumAdapter, whose items depend on currentBucket. Tapping a bucket
 * opens its grid. Tapping an image returns its path with RESULT_OK. Going back from a grid returns
 * to the bucket list, and going back from the list leaves the activity.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.bean.ImageItem;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册：先列出图片分组，再列出分组内的图片；选中的图片路径以"filePath"返回
 */
public class PhotoAlbumListActivity extends AppBaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Filled once in initData, in the order each folder first appears in the newest-first query.
	 */
	private ArrayList<ImageBucket> buckets = new ArrayList<ImageBucket>();
	// 正在显示的分组，null表示显示分组列表
	private ImageBucket currentBucket;
	private FinalBitmapUtil finalBitmap;

	@Override
	public int setViewId() {
		return R.layout.activity_image_bucket;
	}

	@Override
	public void initData() {
		// Thumbnails are capped at 200 by 200, and the same drawable is used while loading and on
		// failure.
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		finalBitmap.configLoadingImage(R.drawable.load_image_item);
		finalBitmap.configLoadfailImage(R.drawable.load_image_item);
		finalBitmap.configBitmapMaxWidth(200);
		finalBitmap.configBitmapMaxHeight(200);
		loadBuckets();
	}

	/**
	 * 按所在文件夹分组读取媒体库中的图片，新的在前
	 */
	private void loadBuckets() {
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// LinkedHashMap keeps first-seen order, so the folder holding the newest image comes
		// first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			// If query returns null, the loop does nothing and the list stays empty.
			while (cursor != null && cursor.moveToNext()) {
				// The display name alone is the key, so images in different folders that share a
				// name go into one bucket.
				String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				bucket.imageList.add(item);
				// count always equals the size of imageList, since both grow together.
				bucket.count++;
			}
		} catch (Exception e) {
			// Errors are only logged. Buckets read before the failure are still added below.
			Logger.e("album query error:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		buckets.addAll(map.values());
	}

	@Override
	public void initView() {
		showBuckets();
	}

	private void showBuckets() {
		// Cleared first because the adapter reads currentBucket on every call to decide which list
		// it shows.
		currentBucket = null;
		// setContentView replaces the whole view tree, so the back button listener and the list
		// must be bound again each time.
		setContentView(R.layout.activity_image_bucket);
		findViewById(R.id.tv_photo_list_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new AlbumAdapter(R.layout.item_image_bucket));
		listView.setOnItemClickListener(this);
	}

	private void showImages(ImageBucket bucket) {
		currentBucket = bucket;
		setContentView(R.layout.activity_image_grid);
		findViewById(R.id.tv_photo_list_back).setOnClickListener(this);
		((TextView) findViewById(R.id.photo_name)).setText(bucket.bucketName);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new AlbumAdapter(R.layout.item_image_grid));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// null means the position indexes the bucket list; otherwise it indexes the images of the
		// open bucket.
		if (currentBucket == null) {
			showImages(buckets.get(position));
		} else {
			Intent intent = new Intent();
			// The returned path is the media store DATA column value for that image.
			intent.putExtra("filePath", currentBucket.imageList.get(position).imagePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_list_back:
			// Routed through onBackPressed so that the header button and the system back key
			// behave the same way.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (currentBucket != null) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 分组列表（封面、名称、数量）或分组内的图片网格
	 */
	class AlbumAdapter extends BaseAdapter {

		private final int itemLayout;

		AlbumAdapter(int itemLayout) {
			this.itemLayout = itemLayout;
		}

		@Override
		public int getCount() {
			// Both levels share this adapter, and currentBucket decides which list is counted.
			return currentBucket == null ? buckets.size() : currentBucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return currentBucket == null ? buckets.get(position) : currentBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(itemLayout, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			if (currentBucket == null) {
				ImageBucket bucket = buckets.get(position);
				((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
				// The cover is the bucket's first and newest image. Every bucket has at least one
				// image, because a bucket is only created when an image row is read.
				finalBitmap.display(image, bucket.imageList.get(0).imagePath);
			} else {
				finalBitmap.display(image, currentBucket.imageList.get(position).imagePath);
			}
			return convertView;
		}
	}
}
