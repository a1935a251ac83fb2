/*
 * Feeds the home list of new and best-selling products with two row layouts. A product whose style
 * is PS1 gets a row with title, HTML description, image and flag; every other product gets a row
 * with image and flag only. Every row is as wide as the screen and 0.36 of that tall. Each layout
 * keeps its own ViewHolder in the view tag, and getViewTypeCount makes the list view recycle rows
 * only within a type, so the tag cast matches the row. addData and clearData change the list and
 * notify; both constructors create the loader.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页最新热销
 * 
 */
public class MainLinaerListAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	private List<Products> list = new ArrayList<Products>();
	/**
	 * Must equal the number of distinct values getItemViewType returns, here TYPE_0 and TYPE_1.
	 * The list view keeps one recycling slot per type, so a type at or above this count would fall
	 * outside them.
	 */
	private int itemViewTypeCount = 2;
	private final int TYPE_0 = 0;// PSD
	private final int TYPE_1 = 1;// PS1

	// 图片异步加载
	private FinalBitmapUtil finalBitmap;

	private final class ViewHolderPSD {
		ImageView psdIcon;
		ImageView psdFlag;
	}

	private final class ViewHolderPS1 {
		TextView ps1Title;
		TextView ps1Desc;
		ImageView ps1Icon;
		ImageView ps1Flag;
	}

	public MainLinaerListAdapter() {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		initImageUtil();
	}

	public MainLinaerListAdapter(List<Products> lists) {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.list = lists;
		initImageUtil();
	}

	/**
	 * Appends only a batch that CheckUtil does not report as empty, then redraws. After the list
	 * constructor, this adds to the caller's own list.
	 */
	public void addData(List<Products> newData) {
		if (!CheckUtil.isEmpty(newData)) {
			list.addAll(newData);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		list.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return itemViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Any style other than exactly PS1, null included, maps to TYPE_0, since equals is called
		// on the literal.
		String productStyle = list.get(position).getProductStyle();
		return "PS1".equals(productStyle) ? TYPE_1 : TYPE_0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderPSD holderPSD = null;
		ViewHolderPS1 holderPS1 = null;
		int type = getItemViewType(position);

		// 高 = 宽 * (310/860)
		int w = App.getInstance().getScreanWidth();
		// Example: a 1080-pixel-wide screen gives 1080 * 0.36 = 388.8, which the int cast cuts to
		// 388 pixels.
		int h = (int) (w * 0.36);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

		if (convertView == null) {
			switch (type) {
			case TYPE_0:
				holderPSD = new ViewHolderPSD();
				convertView = inflater.inflate(R.layout.item_main_linear_list,
						parent, false);
				// Layout params are applied only when a row is inflated; a recycled row keeps the
				// size it got then.
				convertView.setLayoutParams(params);
				holderPSD.psdIcon = (ImageView) convertView
						.findViewById(R.id.iv_main_linaerlist_item_icon);
				holderPSD.psdFlag = (ImageView) convertView
						.findViewById(R.id.iv_main_linaerlist_item_flag);
				convertView.setTag(holderPSD);
				break;
			case TYPE_1:
				holderPS1 = new ViewHolderPS1();
				convertView = inflater.inflate(
						R.layout.item_main_linear_list_ps1, parent, false);
				convertView.setLayoutParams(params);
				holderPS1.ps1Title = (TextView) convertView
						.findViewById(R.id.tv_main_linaerlist_item_ps1_title);
				holderPS1.ps1Desc = (TextView) convertView
						.findViewById(R.id.tv_main_linaerlist_item_ps1_desc);
				holderPS1.ps1Icon = (ImageView) convertView
						.findViewById(R.id.iv_main_linaerlist_item_ps1_icon);
				holderPS1.ps1Flag = (ImageView) convertView
						.findViewById(R.id.iv_main_linaerlist_item_ps1_flag);
				convertView.setTag(holderPS1);
				break;
			}
		} else {
			switch (type) {
			case TYPE_0:
				// The cast matches because the list view only hands back a row inflated for the
				// same type.
				holderPSD = (ViewHolderPSD) convertView.getTag();
				break;
			case TYPE_1:
				holderPS1 = (ViewHolderPS1) convertView.getTag();
				break;
			}
		}

		Products products = list.get(position);

		switch (type) {
		case TYPE_0:
			setImage(holderPSD.psdIcon, products.getImgUrl());
			// NE sets the new image as the flag's background, HT sets the hot image, NO sets a
			// transparent image, and any other code changes nothing here.
			if ("NE".equals(products.getIcon())) {
				holderPSD.psdFlag.setBackgroundResource(R.drawable.image_flag_new);
			} else {
				if ("HT".equals(products.getIcon())) {
					holderPSD.psdFlag.setImageResource(R.drawable.image_flag_hot);
				} else {
					if ("NO".equals(products.getIcon())) {
						holderPSD.psdFlag.setImageResource(
								R.drawable.listview_item_transparent);
					}
				}
			}
			break;
		case TYPE_1:
			holderPS1.ps1Title.setText(products.getTitle());
			// The description is parsed as HTML, so its markup is shown as styled text.
			holderPS1.ps1Desc.setText(Html.fromHtml(products.getProductDesc()));
			setImage(holderPS1.ps1Icon, products.getImgUrl());
			if ("NE".equals(products.getIcon())) {
				holderPS1.ps1Flag.setBackgroundResource(R.drawable.image_flag_new);
			} else {
				if ("HT".equals(products.getIcon())) {
					holderPS1.ps1Flag
							.setImageResource(R.drawable.image_flag_hot);
				} else {
					if ("NO".equals(products.getIcon())) {
						holderPS1.ps1Flag
								.setImageResource(R.drawable.listview_item_transparent);
					}
				}
			}
			break;
		}
		return convertView;
	}
	
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	// 配置默认图片显示属性
	private void initDefaultProprity() {
		// List rows use load_image_list for loading and failure. Caches are 41,943,040 bytes in
		// memory and 31,457,280 bytes on disk.
		finalBitmap.configLoadingImage(R.drawable.load_image_list);
		finalBitmap.configLoadfailImage(R.drawable.load_image_list);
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
