/*
 * Supplies rows for a list of city dictionary entries, inflating one text row per entry and
 * coloring the row whose index was set through setSelectItem. Entries come from the list given to
 * the constructor or from addDatas, and getView copies the kind, code and name of each row it
 * binds into static fields that other code can read.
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

public class CityAdapter extends BaseAdapter {

	

	/**
	 * Backing list for every position; getCount, getItem and getView all index into it, so it must
	 * be non-null.
	 */
	private List<GetDictionaries> getDictionaries ;
	
	private Context context;
	
	LayoutInflater inflater;
	
	/**
	 * Static, so shared by all adapter instances; getView overwrites it, along with kind and code,
	 * for each row it binds, leaving the values of whichever row was rendered last.
	 */
	public static String cityname = null;
	private View.OnClickListener listener;

	/**
	 * Index of the highlighted row; -1 matches no position, so no row starts highlighted.
	 */
	private int selectItem = -1;

	
	public CityAdapter(){
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getDictionaries = new ArrayList<GetDictionaries>();
		
	}
	
	
	public  CityAdapter( Context context, ArrayList<GetDictionaries> getDictionaries ){
		
		this.getDictionaries = getDictionaries;
		this.context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Appends rather than replaces, then asks attached lists to redraw.
	 */
	public void addDatas(List<GetDictionaries> dictionaries) {
		this.getDictionaries.addAll(dictionaries);
		this.notifyDataSetChanged();
	
	}
	
	public void clearData() {
		this.getDictionaries.clear();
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
	
	public static String  kind ;

	public static String  code ; 


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A recycled row already carries its holder as a tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = (View) inflater.inflate(R.layout.getdictionaries_city_item, parent, false);
            holder.city = (TextView) convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetDictionaries get = getDictionaries.get(position);
        holder.city.setText(get.getName());
        kind = get.getKind();
        code = get.getCode();
        cityname =  get.getName();
        if (position == selectItem) {  
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_actionbar)); 
        	holder.city .setTextColor(context.getResources().getColor(R.color.black));
       }  else {  
    	   convertView.setBackgroundColor(Color.WHITE);   
    	   holder.city .setTextColor(context.getResources().getColor(R.color.gray_2));
       }
		return convertView;
	}
	
	static class ViewHolder {
        TextView city;
        
    }
	
	public void setSelectItem(int selectItem) {  
        this.selectItem = selectItem;  
    }  
}
