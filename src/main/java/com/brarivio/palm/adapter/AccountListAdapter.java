/*
 * Adapts a list of ListItem entries to account menu rows that show an icon resource and a title,
 * plus a flag view shown for a single position. Rows are recycled through a ViewHolder kept in the
 * view tag. The list is set at construction, and the adapter has no methods to add or clear items.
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
import com.brarivio.palm.bean.ListItem;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<ListItem> list;
	private Context context;

	public AccountListAdapter() {
		list = new ArrayList<ListItem>();// 没有数据时为空列表
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Uses the given list directly; the adapter holds no copy of it.
	 */
	public AccountListAdapter(List<ListItem> list) {
		this.list = list;
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Views are looked up once when a row is inflated; later reuses fetch the cached holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_account_list, parent,
					false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.accountlist_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.account_item_title);
			holder.flag = (TextView) convertView
					.findViewById(R.id.account_item_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListItem listItem = list.get(position);
		// The icon is set from a drawable resource ID, so each item must carry a valid resource.
		holder.icon.setImageResource(listItem.getmIconRes());
		holder.title.setText(listItem.getmTitle());

		// only the fifth entry shows the flag
		if (position == 4) {
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView flag;
	}
}
