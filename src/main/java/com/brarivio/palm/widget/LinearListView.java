/*
 * Lays out every row of a ListAdapter as a child of a vertical LinearLayout, so the rows can sit
 * inside a ScrollView without a list's own scrolling. Every data change rebuilds all rows from
 * scratch, and row taps are forwarded with their position and item id.
 */
package com.brarivio.palm.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 用 LinearLayout 一次排出适配器的全部行，可放进 ScrollView 中；适配器数据变化时重新生成
 */
public class LinearListView extends LinearLayout {

	/**
	 * 行点击监听
	 */
	public interface OnItemLinearListViewClickListener {
		public void onItemLinearListClick(LinearListView parent, View view, int position, long id);
	}

	private ListAdapter mAdapter;
	private OnItemLinearListViewClickListener mListener;
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}
	};

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// The observer is registered before the first build, so later notifyDataSetChanged calls
		// rebuild the rows through setupChildren.
		mAdapter.registerDataSetObserver(mDataObserver);
		setupChildren();
	}

	public void setOnItemLinearListViewClickListener(OnItemLinearListViewClickListener listener) {
		mListener = listener;
	}

	private void setupChildren() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so the adapter creates a fresh view for every row on each
			// rebuild.
			View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The position is captured per row, while the item id is looked up at
						// click time from the current adapter.
						mListener.onItemLinearListClick(LinearListView.this, v, position, mAdapter.getItemId(position));
					}
				}
			});
			addView(child);
		}
	}
}
