/*
 * Backs a list of dictionary entries, showing each entry's name in one row and highlighting one
 * selected row. Entries are appended with addDatas and rows are built or recycled in getView.
 * setSelectItem records which position gets the highlighted colours on the next redraw.
 */
package com.brarivio.palm.selfclaims;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.GetDictionaries;

import java.util.ArrayList;
import java.util.List;

public class PrivinceAdapter extends BaseAdapter {
	
	public static String kind = null;
	public static String name = null;
	public static int code = 0;
	LayoutInflater inflater;
	GetDictionaries dictionary;
    private Context context;
	private List<GetDictionaries> getDictionaries;
	private  OnClickListener listener;
	/**
	 * Position drawn with the highlight. -1 matches no position, so a fresh adapter draws every
	 * row in the normal white style.
	 */
	private int selectItem =-1;
	
	public PrivinceAdapter() {
		 context=App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getDictionaries = new ArrayList<GetDictionaries>();
	}
	
	/**
	 * Keeps a reference to the passed list, not a copy, so addDatas and clearData also change the
	 * caller's list.
	 */
	public PrivinceAdapter(Context context, ArrayList<GetDictionaries> getDictionaries) {
		super();
		this.getDictionaries = getDictionaries;
		this.context =App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends after any existing entries and notifies the list so it redraws with the new count.
	 */
	public void addDatas(List<GetDictionaries> dictionaries) {
		getDictionaries.addAll(dictionaries);
		notifyDataSetChanged();
	}
	public void clearData() {
		getDictionaries.clear();
	}

	@Override
	public int getCount() {
		return getDictionaries.size();
	}

	@Override
	public Object getItem(int position) {
		return getDictionaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is supplied, and caches its TextView in a
	 * ViewHolder set as the view's tag. A recycled row reuses that holder instead of looking the
	 * TextView up again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.getdictionaries_privince_item,parent, false);	
			holder.province = (TextView) convertView.findViewById(R.id.tv_p);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GetDictionaries get = getDictionaries.get(position);
		holder.province.setText(get.getName());
		
		// Both branches set the background and text colour, because a recycled row may still carry
		// the highlight it had at another position.
		if (position == selectItem) {
           convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_actionbar));
           holder.province.setTextColor(context.getResources().getColor(R.color.black));
         } else {
           convertView.setBackgroundColor(Color.WHITE);

           holder.province.setTextColor(context.getResources().getColor(R.color.gray_2));
        }
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView province;
	}

	 /**
	  * Only stores the position. The caller must trigger a redraw, for example with
	  * notifyDataSetInvalidated, before the highlight moves.
	  */
	 public void setSelectItem(int selectItem) {  
         this.selectItem = selectItem;  
  
     } 
}
