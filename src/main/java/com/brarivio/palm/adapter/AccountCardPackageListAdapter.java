/*
 * Feeds a ListView with card package rows, each built from a CardPackage in an in-memory list that
 * addData appends to and clearData empties, both followed by notifyDataSetChanged. getView reuses
 * row views through a ViewHolder held in the view tag. Each row shows one of two panels: a
 * full-height empty-state panel when the item's status is "nodata", or the card's title, number,
 * validity range and icon otherwise. Icons load through a FinalBitmapUtil configured with a
 * placeholder and cache sizes, and setImage creates it on first use when the list constructor
 * skipped that step.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.CardPackage;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.DateUtil;
import com.brarivio.palm.utils.DisplayUtil;
import com.brarivio.palm.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountCardPackageListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<CardPackage> list = new ArrayList<CardPackage>();
	private FinalBitmapUtil finalBitmap;
	private Context context;

	public AccountCardPackageListAdapter() {
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageUtil();
	}

	/**
	 * Keeps the given list itself rather than a copy, so addData and clearData change the caller's
	 * list; the image loader stays null until setImage builds it.
	 */
	public AccountCardPackageListAdapter(List<CardPackage> list) {
		this.list = list;
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(List<CardPackage> newData) {
		// Empty input is skipped, so the list is not refreshed when nothing was added.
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
		// Row IDs are just positions, so an ID shifts when items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Each child view is found once per inflated row and cached in the tag; recycled rows read
		// the holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_account_card_package_list, parent,
					false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_account_card_package_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_account_card_package_item_title);
			holder.numid = (TextView) convertView
					.findViewById(R.id.tv_account_card_package_item_numid);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_account_card_package_item_time);
			holder.ll_account_card_package_item_nodata = (LinearLayout)convertView.findViewById(R.id.ll_account_card_package_item_nodata);
			holder.iv_account_card_package_item_no_data = (ImageView)convertView.findViewById(R.id.iv_account_card_package_item_no_data);
			holder.ll_account_card_package_item = (LinearLayout)convertView.findViewById(R.id.ll_account_card_package_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CardPackage card = list.get(position);
		// Both branches set the visibility of both panels, because a recycled row may still show
		// whichever panel its previous item used.
		if("nodata".equals(card.getStatus())){//没有数据状态
			//设置高度
			int title_height = DisplayUtil.dip2px(context, 95);
			int height = App.getInstance().getScreanHeight();
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holder.ll_account_card_package_item_nodata.getLayoutParams(); //取控件当前的布局参数
			// For example, if 95 dp converts to 285 px and the screen height is 1920 px, the empty
			// panel gets 1635 px.
			linearParams.height = height-title_height;// 高度设为屏幕高度减去标题高度
			holder.ll_account_card_package_item_nodata.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			holder.ll_account_card_package_item_nodata.setVisibility(View.VISIBLE);
			holder.ll_account_card_package_item.setVisibility(View.GONE);
		}else{
			holder.ll_account_card_package_item_nodata.setVisibility(View.GONE);
			holder.ll_account_card_package_item.setVisibility(View.VISIBLE);
			holder.title.setText(StringUtil.getSubStr(card.getSubTitle()));
			holder.numid.setText(card.getCouponDecryptNumber());
			// Builds text of the form 有效期 <start> 至 <end> from the two dates as formatted by
			// DateUtil.
			holder.time.setText(new StringBuilder().append("有效期 ")
					.append(DateUtil.getDateToTagStr(card.getEffectDate()))
					.append(" 至 ")
					.append(DateUtil.getDateToTagStr(card.getTerminateDate()))
					.toString());
			setImage(holder.icon, card.getCellImageUrl());
		}
		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView numid;
		TextView time;
		LinearLayout ll_account_card_package_item_nodata;
		ImageView iv_account_card_package_item_no_data;
		LinearLayout ll_account_card_package_item;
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
		// Adapters built through the list constructor reach here with no loader, so it is created
		// and configured on first use.
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null URL shows the default image, not an earlier card's image on a recycled row.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		} else {
			((ImageView) imageV).setImageResource(R.drawable.load_image_item);
		}
	}
}
