/*
 * Shows claim fields as label-and-value rows. It reuses the policy row layout but binds only its
 * label and value views, so the layout's other views keep the visibility and text the layout gives
 * them. Rows are recycled through a ViewHolder in the view tag. addData and clearData change the
 * list and notify the list view.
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
public class MyPropertyClaimsListAdapter extends BaseAdapter {

	/**
	 * Starts empty. The list constructor replaces it with the caller's list by reference, so later
	 * addData and clearData calls change that list.
	 */
	private List<FieldOptions> list = new ArrayList<FieldOptions>();

	private Context context;
	LayoutInflater inflater;

	private final class ViewHolder {
		TextView label;
		TextView value;
	}

	public MyPropertyClaimsListAdapter() {
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	public MyPropertyClaimsListAdapter(List<FieldOptions> lists) {
		this.list = lists;
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A batch that CheckUtil reports as empty is ignored, and no redraw runs for it.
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
			convertView = inflater.inflate(R.layout.item_myproperty_policy_view_list,
					parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.tv_my_property_policy_item_label);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_my_property_policy_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FieldOptions f = list.get(position);
		// Text is bound only when CheckUtil does not report the entry as empty.
		if (!CheckUtil.isEmpty(f)) {
			holder.label.setText(f.getLabel());
			holder.value.setText(f.getValue());
		}
		return convertView;
	}
}
