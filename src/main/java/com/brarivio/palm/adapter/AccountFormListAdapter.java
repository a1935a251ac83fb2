/*
 * Backs a ListView of order rows from an in-memory Order list that addData appends to and
 * clearData empties, refreshing the view after each. getView reuses row views through a ViewHolder
 * stored in the tag, fills in the time, product name, quantity, total integral and product image,
 * then labels the status. Images go through a FinalBitmapUtil set up with a placeholder and cache
 * sizes, created lazily in setImage when the list constructor did not create it.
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
import com.brarivio.palm.bean.Order;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountFormListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<Order> list = new ArrayList<Order>();
	private FinalBitmapUtil finalBitmap;
	private Context context;

	public AccountFormListAdapter() {
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageUtil();
	}

	/**
	 * Stores the caller's list without copying it, so later addData or clearData calls change that
	 * same list.
	 */
	public AccountFormListAdapter(List<Order> list) {
		this.list = list;
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(List<Order> newData) {
		if (!CheckUtil.isEmpty(newData)) {
			this.list.addAll(newData);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		this.list.clear();
		notifyDataSetChanged();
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
		// Positions serve as IDs, so an ID does not stay with its order once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_orderform_list, parent,
					false);
			
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_account_orderform_item_time);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_account_orderform_item_state);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_account_orderform_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_account_orderform_item_title);
			holder.sum = (TextView) convertView
					.findViewById(R.id.tv_account_orderform_item_sum);
			holder.interal = (TextView) convertView
					.findViewById(R.id.tv_account_orderform_item_integral);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = list.get(position);
		holder.time.setText(order.getOrderTime());
		holder.title.setText(order.getProductName());
		// Appending to a StringBuilder turns the value into text, so setText receives a
		// CharSequence rather than a number that could be read as a resource ID.
		holder.sum.setText(new StringBuilder().append(order.getProductNum()).toString());
		holder.interal.setText(new StringBuilder().append(order.getTotalIntegral()).toString());
		setImage(holder.icon, order.getImage());
		// Only the exact status "success" shows the green 交易成功 label; any other status, including
		// null, shows the red 交易失败 label. Both branches set the text and the color, so a recycled
		// row never keeps the previous order's state.
		if ("success".equals(order.getStatus())) {
			holder.state.setText("交易成功");
			holder.state.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			holder.state.setText("交易失败");
			holder.state.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView time;
		TextView state;
		ImageView icon;
		TextView title;
		TextView sum;
		TextView interal;
	}

	/**
	 * 初始化图片加载类，设置默认图标
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/**
	 * 初始化加载的默认属性
	 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.load_image_item);
		finalBitmap.configLoadfailImage(R.drawable.load_image_item);
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024); // 40 MB
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024); // 30 MB
	}

	/***
	 * 设置图片
	 * 
	 * @param url
	 */
	protected void setImage(View imageV, String url) {
		// Creates the loader on first use for adapters built with the list constructor.
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null URL shows the default image instead of the recycled view's previous one.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		} else {
			((ImageView) imageV).setImageResource(R.drawable.load_image_item);
		}
	}
}
