/*
 * Binds coupon goods to list rows. Each row shows a shortened subtitle, the struck-through mark
 * price, the current price, the days left, an image, and a grab button whose text and enabled
 * state follow the goods status. Rows are recycled through a ViewHolder kept in the view tag.
 * addData and clearData change the backing list and notify the list view. The image loader gets
 * fixed placeholder and cache settings, either in the no-argument constructor or on the first
 * setImage call.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.Goods;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券商城item
 */
public class CouponCardShopListAdapter extends BaseAdapter {

	/**
	 * Starts empty so the no-argument constructor can take addData calls. The list constructor
	 * replaces it with the caller's list by reference, so addData and clearData then change that
	 * same list.
	 */
	private List<Goods> list = new ArrayList<Goods>();
	private Context context;
	LayoutInflater inflater;

	private FinalBitmapUtil finalBitmap;//异步加载图片控件

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private final class ViewHolder {
		ImageView icon;//图片
		TextView title;//标题
		TextView icontext;//图片文字
		TextView free;//现价
		TextView money;//原价
		TextView grab;//抢
		TextView startDateTime;//开始时间
	}
	
	/**
	 * Creates the image loader at once; the list constructor leaves it for setImage to create.
	 */
	public CouponCardShopListAdapter() {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		initImageUtil();
	}
	
	/**
	 * 
	 * @param lists 列表数据
	 */
	public CouponCardShopListAdapter(List<Goods> lists) {
		this.list = lists;
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A batch that CheckUtil.isEmpty reports as empty is ignored and triggers no redraw; otherwise
	 * it is appended after the current items.
	 */
	public void addData(List<Goods> newData) {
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is cleared or refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_coupon_card_shop_list,
					parent, false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_coupon_card_shop_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.iv_coupon_card_shop_item_title);
			holder.icontext = (TextView) convertView
					.findViewById(R.id.tv_coupon_card_shop_item_icon_text);
			holder.free = (TextView) convertView
					.findViewById(R.id.tv_coupon_card_shop_item_free);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_coupon_card_shop_item_money);
			holder.grab = (TextView) convertView
					.findViewById(R.id.btn_coupon_card_shop_item_grab);
			holder.startDateTime = (TextView) convertView
					.findViewById(R.id.tv_coupon_card_shop_start_date_item_icon_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Goods goods = list.get(position);
		
		holder.title.setText(StringUtil.getSubStr(goods.getSubTitle()));
		holder.money.setText(goods.getMarkPrice());
		holder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.free.setText(goods.getCurrentPrice());
		// Made visible on every bind because the UnStart branch hides it, and a recycled row may
		// still carry that hidden state.
		holder.icontext.setVisibility(View.VISIBLE);
		holder.icontext.setText("剩余" + goods.getRemainingDays() + "天");
		// Status picks the button. Start enables it. Over, UnStart, Terminate and any other or
		// empty status disable it, each with its own text. Only UnStart shows the start time and
		// hides the days-left text; every other branch hides the start time.
		if (!CheckUtil.isEmpty(goods)) {
			if (!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("Start")) {
				holder.grab.setText("快抢");
				holder.grab.setEnabled(true);
				holder.startDateTime.setVisibility(View.GONE);
			} else if (!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("Over")) {
				holder.grab.setText("抢光了");
				holder.grab.setEnabled(false);
				holder.startDateTime.setVisibility(View.GONE);
			} else if (!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("UnStart")) {
				holder.grab.setText("未开始");
				holder.grab.setEnabled(false);
				holder.startDateTime.setVisibility(View.VISIBLE);
				holder.icontext.setVisibility(View.GONE);
				// If the start text is empty, the reused view is cleared.
				if (!CheckUtil.isEmpty(goods.getStartDateTimeText())) {
					holder.startDateTime.setText(goods.getStartDateTimeText());
				} else {
					holder.startDateTime.setText("");
				}
			} else if (!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("Terminate")) {
				holder.grab.setText("已结束");
				holder.grab.setEnabled(false);
				holder.startDateTime.setVisibility(View.GONE);
			} else {
				holder.grab.setText("敬请期待");
				holder.grab.setEnabled(false);
				holder.startDateTime.setVisibility(View.GONE);
			}
		}
		setImage(holder.icon, goods.getImgUrl());
		return convertView;
	}
	
	/**
	 * Creates the loader and applies the defaults below. setImage also calls this when the list
	 * constructor left the loader null.
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	// 配置默认图片显示属性
	private void initDefaultProprity() {
		// The same drawable serves while loading and on failure. The memory cache is 40 * 1024 *
		// 1024 = 41,943,040 bytes and the disk cache 30 * 1024 * 1024 = 31,457,280 bytes.
		finalBitmap.configLoadingImage(R.drawable.load_image_item);
		finalBitmap.configLoadfailImage(R.drawable.load_image_item);
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);// 配置缓存大小
		finalBitmap.configRecycleImmediately(true);// 数据回收机制
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024);// 配置磁盘缓存大小
	}

	/**
	 * Creates the loader lazily if needed, because one constructor does not create it. A null URL
	 * shows the default image.
	 */
	protected void setImage(View imageV, String url) {
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			// onResume runs before each display, so the loader is in its resumed state whenever a
			// row asks for an image.
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		} else {
			((ImageView) imageV).setImageResource(R.drawable.load_image_item);
		}
	}

}
