/*
 * Loads a tip's HTML from SelfConstant.tipConfigurer into a WebView for the activities' setTips.
 * Links starting with "location" are rewritten and opened in SelfClaimsWebViewActivity, tel: links
 * open the dialer, and all others load in the same WebView. A repeat call with the last loaded
 * code returns at once. Errors are logged rather than thrown.
 */
package com.brarivio.palm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivio.palm.bean.ScreenTip;
import com.brarivio.palm.selfclaims.SelfClaimsWebViewActivity;
import com.brarivio.palm.selfclaims.SelfConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.Logger;

/**
 * 自助理赔提示：AppBaseFragmentActivity、AppBaseActivity 的 setTips
 */
class TipsLoader {

	/**
	 * The last code that was loaded; it starts empty and is only set for non-empty codes.
	 */
	String currentTipCode = "";
	void setTips(final Activity activity, WebView tipWebView, String tipCode) {
		// The same code as last time skips everything, including resetting the client and the
		// cache.
		if (currentTipCode.equals(tipCode)) {
			return;
		}
		try {
			tipWebView.getSettings().setDefaultTextEncodingName("UTF-8");//可以设置编码
			tipWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			tipWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("location")) {
						String nUrl = url.replace("location", "http");
						Intent intent = new Intent(activity, SelfClaimsWebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", nUrl);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						Uri uri = Uri.parse(url);
						if ("tel".equalsIgnoreCase(uri.getScheme())) {
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, uri); 
							activity.startActivity(intent);  
						} else {
							view.loadUrl(url);
						}
					}
					
					// Returning true tells the WebView not to load the link itself, since every
					// branch above has handled it.
					return true;
				}
			});

			if (!CheckUtil.isEmpty(tipCode)) {
				currentTipCode = tipCode;
				// The code is recorded before the lookup. If the code is unknown or its content
				// empty, the old page stays, and the same code will not be retried.
				tipWebView.clearCache(true);
				ScreenTip screenTip = SelfConstant.tipConfigurer.get(tipCode);
				if (!CheckUtil.isEmpty(screenTip)) {
					String content = screenTip.getTipContent();
					if (!CheckUtil.isEmpty(content)) {
						// The HTML string is loaded with no base URL as UTF-8 text/html.
						tipWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
					}
					
				} 
			}
			
		} catch (Exception e) {
			Logger.e("tipWebView:error" + e.toString());
		}
		
	}
}
