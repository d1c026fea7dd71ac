/*
 * Test screen with three buttons, each of which opens navigation to a fixed coordinate through a
 * different route. The first uses a google.navigation URI pinned to the Google Maps package, the
 * second a plain http maps URL with no package, and the third an androidamap URI pinned to
 * com.autonavi.minimap.
 */
package com.elnotor.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elnotor.client.ui.base.AnalyticsActivity;
import com.galdarel.zkyutils.util.DensityUtils;

public class TestActivity extends AnalyticsActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		findViewById(R.id.btn_google_map).setOnClickListener(this);
		findViewById(R.id.btn_google_map_1).setOnClickListener(this);
		findViewById(R.id.btn_ali_map).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_google_map:{
			
			DensityUtils.isAppInstalled("com.google.android.apps.maps", getApplicationContext());
			
			DensityUtils.isAppInstalled("com.autonavi.minimap", getApplicationContext());
			Uri navigation = Uri.parse("google.navigation:q=39.9388838,116.3974589");
			Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
			// Restricting the intent to one package means no other app can take it; if that
			// package is not installed, startActivity throws ActivityNotFoundException.
			navigationIntent.setPackage("com.google.android.apps.maps");
			startActivity(navigationIntent);
		}
			break;
		case R.id.btn_google_map_1:{
			String daddr="39.9388838,116.3974589";
			// The destination is passed as the daddr query parameter, giving
			// "...maps?daddr=39.9388838,116.3974589"; with no package set, the system lets any app
			// that handles http VIEW intents open it.
			String url="http://ditu.google.cn/maps?daddr="+daddr;
			Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
			break;
		case R.id.btn_ali_map:{
			Uri uri = Uri.parse("androidamap://navi?sourceApplication=com.elnotor.client&lat=36.547901&lon=104.258354&dev=1&style=2");
	        Intent i = new Intent();
	        i.setData(uri);
	        i.setPackage("com.autonavi.minimap");
	        startActivity(i);
		}
		break;
		default:
			break;
		}
	}
	
}
