/*
 * Feeds a grid of product cells, each an icon and a title, with views found anew on each bind
 * rather than through a holder. With showMore, the grid has a fixed App.gridDefaultNum cells and
 * the last one becomes a More button with a local drawable instead of a product. The constructor
 * sets up the image loader with fixed placeholder and cache settings.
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
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.util.FinalBitmapUtil;

import java.util.List;

/**
 * 首页功能菜单列表的adapter
 * 
 */
public class MainGridAdapter extends BaseAdapter {
	/**
	 * Field initializers run before the constructor body, so the inflater exists before getView is
	 * first called.
	 */
	Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private List<Products> products;
	private boolean showMore;
	private FinalBitmapUtil finalBitmap;

	public MainGridAdapter(List<Products> products, boolean showMore) {
		this.products = products;
		this.showMore = showMore;
		initImageUtil();
	}

	@Override
	public int getCount() {
		// With showMore, the count ignores the list size. products must then hold at least
		// App.gridDefaultNum entries, because getView calls products.get(position) for every cell,
		// including the More cell. Example: with gridDefaultNum 8, cells 0 to 7 are drawn and cell
		// 7 shows More.
		if (showMore) {
			return App.gridDefaultNum;
		} else {
			return products.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		if (conventView == null) {
			conventView = inflater
					.inflate(R.layout.item_main_grid, parent, false);
		}
		ImageView iv = (ImageView) conventView
				.findViewById(R.id.iv_grid_item_icon);
		TextView tv = (TextView) conventView
				.findViewById(R.id.tv_grid_item_name);
		Products product = products.get(position);
		if (showMore && (position == App.gridDefaultNum - 1)) {
			// 网格最后一格显示为“更多”按钮
			tv.setText("更多");
			iv.setImageResource(R.drawable.image_grid_more);
		} else {
			tv.setText(product.getTitle());
			String imgUrl = products.get(position).getImgUrl();
			setImage(iv, imgUrl);
		}
		return conventView;
	}
	
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}
	
	// 配置默认图片显示属性
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.load_image_item);
		finalBitmap.configLoadfailImage(R.drawable.load_image_item);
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
