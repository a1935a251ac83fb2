/*
 * Binds banner products to a horizontal list. Each row is an image plus a corner flag chosen from
 * the product's icon code. Rows keep their image and flag views in a ViewHolder stored in the view
 * tag. The constructor builds the loader with the scroll placeholder and fixed cache sizes, and
 * setImage rebuilds it if it is ever null.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.util.FinalBitmapUtil;

import java.util.List;

/**
 * 首页banner横向listview的adapter
 */
public class MainHorizontalListAdapter extends BaseAdapter {
	/**
	 * Set at declaration, before the constructor body runs, so the inflater is ready for getView.
	 */
	private Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private List<Products> list;
	private FinalBitmapUtil finalBitmap;

	/**
	 * Holds one row's looked-up views; getView looks up and fills icon and flag.
	 */
	private final class ViewHolder {
		ImageView icon;
		TextView title;
		Button btn;
		ImageView flag;
	}

	public MainHorizontalListAdapter(List<Products> lists) {
		this.list = lists;
		initImageUtil();
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, which is kept by reference.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_horizontal_list,
					parent, false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_main_horizontallist_item_icon);
			holder.flag = (ImageView) convertView
					.findViewById(R.id.iv_main_horizontallist_item_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Products products = list.get(position);
		setImage(holder.icon, products.getImgUrl());
		// Icon codes: "NE" sets the new flag as the background, "HT" sets the hot flag as the
		// image, and "NO" sets a transparent image. A reused row's old flag is cleared first, so
		// any other code shows none.
		holder.flag.setBackgroundResource(0);
		holder.flag.setImageResource(R.drawable.listview_item_transparent);
		if ("NE".equals(products.getIcon())) {
			holder.flag.setBackgroundResource(R.drawable.image_flag_new);
		} else {
			if ("HT".equals(products.getIcon())) {
				holder.flag.setImageResource(R.drawable.image_flag_hot);
			} else {
				if ("NO".equals(products.getIcon())) {
					holder.flag
							.setImageResource(R.drawable.listview_item_transparent);
				}
			}
		}
		return convertView;
	}
	
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	// 配置默认图片显示属性
	private void initDefaultProprity() {
		// Banner rows use load_image_scroll for both loading and failure. Caches are 41,943,040
		// bytes in memory and 31,457,280 bytes on disk.
		finalBitmap.configLoadingImage(R.drawable.load_image_scroll);
		finalBitmap.configLoadfailImage(R.drawable.load_image_scroll);
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);// 配置缓存大小
		finalBitmap.configRecycleImmediately(true);// 数据回收机制
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024);// 配置磁盘缓存大小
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
