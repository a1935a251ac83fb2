/*
 * Contract for activities that host a SlidingMenu: setting its behind view, reaching the menu, and
 * opening or closing either side.
 */
package com.brarivio.palm.slidingMenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

   public void setBehindContentView(int id);

   public void setBehindContentView(View v);
   
   public void setBehindContentView(View v, ViewGroup.LayoutParams params);

   public SlidingMenu getSlidingMenu();

   public void toggle();

   public void showContent();
   
   public void showMenu();  
   
   public void showSecondaryMenu();

   public void setSlidingActionBarEnabled(boolean b);
}
