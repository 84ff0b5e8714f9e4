/*
 * Shows an event's location on a Baidu map and offers navigation to it. The address, latitude and
 * longitude arrive as string extras. showLocationOnMap parses them, converts the point from GPS to
 * the map's coordinate system, centers and zooms the map, and pins an info window there. The
 * navigate button either hands a geo URI to the installed Baidu Maps app or starts a location
 * request. That request's NaviLocationListener reads address, latitude, longitude and navigating
 * from this activity.
 */
package com.welrazo.comicpi.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.util.AppUtils;

public class EventMapActivity extends ProgressActivity implements View.OnClickListener  {

	private SupportMapFragment mapFragment;
	private TextView addressView;
	private BaiduMap baiduMap;
	private LatLng location;
	/**
	 * The raw extras are kept as strings because NaviLocationListener parses latitude and
	 * longitude again for the route end point.
	 */
	String address;
	String latitude;
	String longitude;
	/**
	 * NaviLocationListener sets this to true after it opens navigation, so later fixes don't open
	 * it again. It is reset before each new request.
	 */
	boolean navigating = false;
	private BDLocationListener locationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before setContentView, because the layout contains the
		// map fragment.
		SDKInitializer.initialize(App.getInstance().getApplicationContext());
		setContentView(com.welrazo.comicpi.R.layout.activity_event_map);
		findViewById(com.welrazo.comicpi.R.id.img_navigate).setOnClickListener(this);
		findViewById(com.welrazo.comicpi.R.id.img_map_back).setOnClickListener(this);
	
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
				com.welrazo.comicpi.R.id.fragment_deatil_map_container);
		baiduMap = mapFragment.getBaiduMap();
		showLocationOnMap();
	}
	
	private void showLocationOnMap(){
		Bundle bundle = getIntent().getExtras();
		
		addressView = (TextView) findViewById(com.welrazo.comicpi.R.id.event_map_address);
		address = bundle.getString("address");
		addressView.setText(bundle.getString("address"));
		latitude = bundle.getString("latitude");
		longitude = bundle.getString("longitude");
		// A missing extra or non-numeric text throws here, which aborts onCreate.
		location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		// The extras are treated as GPS coordinates. The map is centered and pinned at the
		// converted point, while the unconverted values are used for navigation.
		CoordinateConverter converter  = new CoordinateConverter();  
		converter.from(CoordinateConverter.CoordType.GPS);  
		converter.coord(location);  
		LatLng desLatLng = converter.convert(); 
		baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(desLatLng));  
		// After centering, the zoom is set to level 14.
		baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(14.0f));
		 
		 // The marker is a vertical stack with a button showing the address above the pin image,
		 // drawn as one info window anchored at the converted point.
		 LinearLayout layout = new LinearLayout(this);
		 layout.setGravity(Gravity.CENTER);
		 layout.setOrientation(LinearLayout.VERTICAL);
		 
		 Button button = new Button(this);
		 button.setBackgroundResource(com.welrazo.comicpi.R.drawable.icon_mark_bg);
		 button.setText(address);
		 button.setTextColor(Color.WHITE);
		 layout.addView(button);
		 
		 ImageView imageView = new ImageView(this);
		 imageView.setImageResource(com.welrazo.comicpi.R.drawable.icon_gcoding);
		 layout.addView(imageView);
		
		 baiduMap.showInfoWindow(new InfoWindow(layout, desLatLng, null));
	}
	// 导航
	@Override
	public void onClick(View v) {
		if(v.getId() == com.welrazo.comicpi.R.id.img_navigate){
			if(AppUtils.isPackageInstalled(this, "com.baidu.BaiduMap")){
				// Builds a URI such as geo:39.9,116.4,Main Hall. If no activity accepts it, the
				// exception is only logged.
				Uri baiduMapUri = Uri.parse(String.format("geo:%1$s,%2$s,%3$s", latitude, longitude, address));
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, baiduMapUri);
				try{
					startActivity(mapIntent);
				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}
			}else{
				// Clearing the flag lets the new listener open navigation on its first fix. The
				// old listener is removed first so that only one listener is registered.
				navigating = false;
				App.getInstance(). unregisterLocationListener(locationListener);
				locationListener = new NaviLocationListener(this);
				App.getInstance(). requestLocation(locationListener);
			}
		}else if(v.getId() == com.welrazo.comicpi.R.id.img_map_back){
			// The listener is unregistered before finishing so that the app-wide location service
			// stops calling into this activity.
			App.getInstance(). unregisterLocationListener(locationListener);
			EventMapActivity.this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Covers leaving by the system back key as well as the on-screen back button.
		App.getInstance(). unregisterLocationListener(locationListener);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also unregisters when the activity is destroyed by any other route.
		App.getInstance(). unregisterLocationListener(locationListener);
	}
}
