package com.brarivio.palm.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.utils.FileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home page as the app reaches it: MainActivity with MenuMainFragment, its sections from the backend. */
public abstract class HomeTestCase extends AppTestCase {

	/** MainActivity started with no cached page, once the backend's four sections (FOCS, GRID, LIST, SCRL) are drawn. */
	protected static MainActivity home() throws Exception {
		// Deleted so the page comes from the backend and is cached again.
		FileUtil.deletefile(homeCache());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout sections = (LinearLayout) main.findViewById(R.id.ll_parent);
		// The sections are added once the backend answers, so the test waits for all four.
		waitUntil(() -> sections.getChildCount() == 4);
		return main;
	}

	/** The home page's cache, in the app's private cache folder. */
	protected static String homeCache() {
		return RuntimeEnvironment.getApplication().getCacheDir() + App.ProductsHomePathTemp;
	}

	protected static View section(MainActivity main, int index) {
		return ((LinearLayout) main.findViewById(R.id.ll_parent)).getChildAt(index);
	}

	protected static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
