/*
 * Backs a policy detail list of FieldOptions rows, each showing a label and a value. Rows are
 * inflated once and recycled through a ViewHolder kept in the view tag. Two label strings change a
 * row's look: one tints the background, and the other hides the label, value and extra text so
 * that only the statement view shows. Data arrives through the list constructor or addData, and
 * clearData empties it; each is followed by notifyDataSetChanged.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.FieldOptions;
import com.brarivio.palm.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPropertyPolicyListAdapter extends BaseAdapter{
	
	/**
	 * Begins empty so the no-argument constructor can be used with addData. The list constructor
	 * swaps in the caller's list, which addData and clearData then change in place.
	 */
	private List<FieldOptions> list = new ArrayList<FieldOptions>();
	 private Context context;
     LayoutInflater inflater;
     
	
	public MyPropertyPolicyListAdapter() {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public MyPropertyPolicyListAdapter(List<FieldOptions> list) {
		this.list = list;
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addData(List<FieldOptions> data) {
		// Nothing is added and no redraw happens when CheckUtil reports the batch as empty.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// 获得布局对象
			convertView = inflater.inflate(R.layout.item_myproperty_policy_view_list, parent, false);
			
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_my_property_policy_item_label);
			holder.value = (TextView) convertView.findViewById(R.id.tv_my_property_policy_item_value);
			holder.statement = (TextView) convertView.findViewById(R.id.tv_my_property_policy_item_statement);
			holder.str = (TextView) convertView.findViewById(R.id.tv_my_property_policy_item_str);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility and background are reset on every bind because recycled rows may still carry
		// the statement-only layout or the gray background of an earlier row.
		holder.str.setVisibility(View.VISIBLE);
		holder.label.setVisibility(View.VISIBLE);
		holder.value.setVisibility(View.VISIBLE);
		holder.statement.setVisibility(View.GONE);
		convertView.setBackgroundResource(0);
		FieldOptions f = list.get(position);
		if (!CheckUtil.isEmpty(f)) {
			holder.label.setText(f.getLabel());
			holder.value.setText(f.getValue());
		}
		if (!CheckUtil.isEmpty(f.getLabel())) {
			// Only the "保单号码" row gets the gray background.
			if ("保单号码".equals(f.getLabel())) {
				convertView.setBackgroundResource(R.color.gray_property_actionbar);
			}
			// A 声明 row is shown by the statement view alone; its label and value text are still
			// set but stay hidden.
			if ("声明".equals(f.getLabel())) {
				holder.str.setVisibility(View.GONE);
				holder.label.setVisibility(View.GONE);
				holder.value.setVisibility(View.GONE);
				holder.statement.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Holds the four TextViews found once at inflate time, so recycled rows reuse them without new
	 * lookups.
	 */
	private final class ViewHolder {
		TextView str;
		TextView label;
		TextView value;
		TextView statement;
	}
}
