/*
 * Shows property insurance policy fields as label-and-value rows from one layout, with a
 * ViewHolder in the view tag. Because rows are recycled, each bind first restores the default
 * visibility and then adjusts it by label. A 声明 row hides the label, value and extra text and
 * shows only the statement view. A 车架号 row gets a gray background. addData and clearData change
 * the list and notify the list view.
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

/**
 * 财产险
 */
public class MyPropertyCarListAdapter extends BaseAdapter {

	/**
	 * Starts empty for the no-argument constructor. The list constructor stores the caller's list,
	 * so addData and clearData then change it.
	 */
	private List<FieldOptions> list = new ArrayList<FieldOptions>();

	private Context context;
	LayoutInflater inflater;

	private final class ViewHolder {
		TextView label;
		TextView value;
		TextView statement;
		TextView strText;
	}

	public MyPropertyCarListAdapter() {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	public MyPropertyCarListAdapter(List<FieldOptions> lists) {
		this.list = lists;
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A batch that CheckUtil reports as empty is ignored without a redraw.
	 */
	public void addData(List<FieldOptions> newData) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_myproperty_policy_view_list, parent, false);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_my_property_policy_item_label);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_my_property_policy_item_value);
			holder.statement = (TextView) convertView
					.findViewById(R.id.tv_my_property_policy_item_statement);
			holder.strText = (TextView) convertView
					.findViewById(R.id.tv_my_property_policy_item_str);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, so a row recycled from a 声明 entry shows its label and value again.
		holder.strText.setVisibility(View.VISIBLE);
		holder.label.setVisibility(View.VISIBLE);
		holder.value.setVisibility(View.VISIBLE);
		holder.statement.setVisibility(View.GONE);
		FieldOptions f = list.get(position);
		if (!CheckUtil.isEmpty(f)) {
			holder.label.setText(f.getLabel());
			holder.value.setText(f.getValue());
		}
		// Labels are matched by exact text, and both checks run for every entry whose label
		// CheckUtil does not report as empty.
		if (!CheckUtil.isEmpty(f.getLabel())) {
			if (("车架号").equals(f.getLabel())) {
				convertView.setBackgroundResource(R.color.gray_property_actionbar);
			}
			if (("声明").equals(f.getLabel())) {
				holder.strText.setVisibility(View.GONE);
				holder.label.setVisibility(View.GONE);
				holder.value.setVisibility(View.GONE);
				holder.statement.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
