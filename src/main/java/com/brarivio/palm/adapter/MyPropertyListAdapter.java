/*
 * Backs a list of policy asset summaries, where each row shows a count, a premium sum, a claims
 * amount and a remote icon. Rows are inflated once and then recycled. A ViewHolder cached in the
 * view's tag lets later binds skip the findViewById lookups. Data comes in through the list
 * constructor or addData and is dropped with clearData, and each change is followed by
 * notifyDataSetChanged so the list redraws. Icons go through one FinalBitmapUtil loader per
 * adapter, which is configured once and reused for every row.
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
import com.brarivio.palm.bean.PolicyAssetSummaries;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPropertyListAdapter extends BaseAdapter{
	
	/**
	 * Starts as an empty ArrayList so addData and clearData work with the no-argument constructor.
	 * The list constructor replaces it with the caller's own list, which those two methods then
	 * change in place.
	 */
	private List<PolicyAssetSummaries> list = new ArrayList<PolicyAssetSummaries>();
	 private Context context;
     LayoutInflater inflater;
     private FinalBitmapUtil finalBitmap;
     
	
	public MyPropertyListAdapter() {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageUtil();
	}
	
	/**
	 * Skips the image loader setup; setImage builds the loader on first use instead.
	 */
	public MyPropertyListAdapter(List<PolicyAssetSummaries> list) {
		this.list = list;
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addData(List<PolicyAssetSummaries> data) {
		// A batch that CheckUtil reports as empty is ignored and causes no redraw.
		if (!CheckUtil.isEmpty(data)) {
			list.addAll(data);
			 notifyDataSetChanged();
		}
	
	}


	public void clearData() {
		list.clear();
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
		// The row position doubles as the id, so ids are renumbered after clearData and a reload.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// 获得布局对象
			convertView = inflater.inflate(R.layout.item_myproperty_list, parent, false);
			
			holder.number = (TextView) convertView
					.findViewById(R.id.tv_my_property_item_number_text);
			holder.premium = (TextView) convertView.findViewById(R.id.tv_my_property_item_premium_text);
			holder.claims = (TextView) convertView.findViewById(R.id.tv_my_property_item_claims_amount_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_my_property_item_icon);
			
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder stored by the inflate branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		PolicyAssetSummaries property = list.get(position);
		if (!CheckUtil.isEmpty(property)) {
			holder.number.setText(property.getPlyCount());
			holder.premium.setText(property.getNewPremSum());
			holder.claims.setText(property.getClmAmountSum());
			setImage(holder.icon, property.getCompanyTypeIconUrl());
		}
		
		return convertView;
	}
	private final class ViewHolder {
		TextView number;
		TextView premium;
		TextView claims;
		ImageView icon;
	}
	
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}
	private void initDefaultProprity() {
		// The same placeholder drawable shows while an icon loads and after a failed load.
		finalBitmap.configLoadingImage(R.drawable.default_asset);
		finalBitmap.configLoadfailImage(R.drawable.default_asset);
		finalBitmap.configMemoryCacheSize(1024*1024*40);// 缓存内存为40M
		finalBitmap.configRecycleImmediately(true);// 立即回收
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);// 缓存30M
	}
	
	protected void setImage(View imageV, String url) {
		// Lazy creation covers the list constructor, which never calls initImageUtil.
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null URL skips loading altogether.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	
	}
}
