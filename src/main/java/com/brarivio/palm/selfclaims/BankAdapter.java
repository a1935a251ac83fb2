/*
 * A list adapter that shows one line of text per row and highlights one selected row. Items are
 * stored as plain Objects so that a subclass can supply its own row layout, text view id and text,
 * through the protected constructor and getText. This class shows GetDictionaries names. getView
 * reuses convertView, fills in the text, and colors each row by whether its position equals
 * selectItem.
 */
package com.brarivio.palm.selfclaims;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.GetDictionaries;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行列表适配器；选中的行高亮显示
 */
public class BankAdapter extends BaseAdapter {

	/**
	 * The field is protected so subclasses can add their own item type. Each item must match the
	 * type their getText casts to.
	 */
	protected final List<Object> datas = new ArrayList<Object>();
	private final Context context;
	private final LayoutInflater inflater;
	private final int itemLayout;
	private final int textId;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public BankAdapter() {
		this(R.layout.getdictionaries_bank_item, R.id.tv_bank);
	}

	protected BankAdapter(int itemLayout, int textId) {
		// The application's base context is used for the inflater and for the colors, not an
		// Activity.
		this.context = App.getInstance().getBaseContext();
		this.inflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
		this.textId = textId;
	}

	public void addDatas(List<GetDictionaries> banks) {
		datas.addAll(banks);
		notifyDataSetChanged();
	}

	/**
	 * 行上显示的文字
	 */
	protected String getText(Object item) {
		return ((GetDictionaries) item).getName();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(textId);
		text.setText(getText(datas.get(position)));
		boolean selected = position == selectItem;
		// Background and text color are set on every bind because a reused convertView may still
		// carry the colors of a previously selected row.
		convertView.setBackgroundColor(selected ? context.getResources().getColor(R.color.gray_actionbar) : Color.WHITE);
		text.setTextColor(context.getResources().getColor(selected ? R.color.black : R.color.gray_2));
		return convertView;
	}

	/**
	 * This method does not call notifyDataSetChanged. The caller must refresh the list for the new
	 * highlight to appear.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
