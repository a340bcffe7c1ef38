/*
 * Activity for a radar-style search screen: a locked map centred on the user's position, the
 * user's avatar with a ripple animation, and a button that opens the results screen. initView
 * fixes the map at zoom 16, disables every gesture and hides the scale and zoom controls.
 * initLocation starts a location client that reports once per second to MyLocationListener, which
 * records each fix and recentres the map only on the first one. onResume and onStop register and
 * start, then unregister and stop, the client, and the activity forwards lifecycle events to the
 * MapView.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.myview.RippleBackground;
import com.selnerex.biyoulan.myview.RoundImageView;

public class RadarSearchActivity extends BaseActivity implements View.OnClickListener{
	
	private UserInfo mInfo;
	private BaiduMap baiduMap;
	
	// 地图定位
	private LocationClient mLocationClient;
	private MyLocationListener mListener;
	/**
	 * Package-private flag cleared on the first fix, so later fixes do not move the map again.
	 */
	boolean isFirstLoc = true;
	/**
	 * Latest latitude and longitude, overwritten on every location callback.
	 */
	private double mLat,mLng;
	//地图
	private MapView mMapRadar;
	
	private RippleBackground mRippleBackground;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_radar_search);
		
		initView();
		initLocation();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		mInfo = UserInfo.instance(this);
		//顶部按钮
		TextView back = (TextView) findViewById(R.id.ib_baseact_back);
		TextView center = (TextView) findViewById(R.id.tv_baseact_center);
		ImageView ivRight = (ImageView) findViewById(R.id.top_right);
		ivRight.setImageResource(R.drawable.geek_exit);
		mMapRadar = (MapView) findViewById(R.id.mapRadar);
		
		baiduMap = mMapRadar.getMap();
		// Zoom 16 stays fixed for the screen's lifetime because the next lines disable gestures
		// and zoom controls.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
		mMapRadar.removeViewAt(1);
		//禁止拖拽地图
		baiduMap.getUiSettings().setAllGesturesEnabled(false);       
		//隐藏比例尺和缩放控件
		mMapRadar.showScaleControl(false); 
		mMapRadar.showZoomControls(false); 
		
		RoundImageView head = (RoundImageView) findViewById(R.id.head);
		mRippleBackground=(RippleBackground)findViewById(R.id.circle);
		// The avatar comes from the stored user info; tapping it starts the ripple in onClick.
		EaseUserUtils.setAvatar(this, head, mInfo.getHeadportraits());
		
		center.setText(getResources().getString(R.string.radar_search_title));
		//添加事件监听
		back.setOnClickListener(this);
		head.setOnClickListener(this);
		ivRight.setOnClickListener(this);
	}
	
	/**
	 * 初始化地图
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		//打开gps
		option.setOpenGps(true);
		//设置坐标类型
		option.setCoorType("bd09ll");
		//需要地址信息
		option.setIsNeedAddress(true);
		//每1秒中定位一次
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		//注册监听
		mListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mListener);
		//开始定位
		mLocationClient.start();
	}
	
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops callbacks that have no location, or that arrive before the map exists.
			if (location == null || baiduMap == null) {
				return;
			}
			mLat = location.getLatitude();
			mLng = location.getLongitude();
			// Removes every overlay on each fix, so the map shows no stale markers.
			baiduMap.clear();
			
			if (isFirstLoc) {
				isFirstLoc = false;
				// Only the first fix animates the centre; later fixes, once per second, just
				// update mLat and mLng.
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				//位置中心位移
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mMapRadar.getMap().animateMapStatus(u);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The map is paused and location updates stop whenever the activity leaves the screen;
		// onResume undoes both.
		mMapRadar.onPause();
		mLocationClient.unRegisterLocationListener(mListener);
		mLocationClient.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapRadar.onResume();
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapRadar.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_baseact_back:
			back();
			break;
		case R.id.head:
			// The ripple starts on tap, and nothing here stops it.
			mRippleBackground.startRippleAnimation();
			break;
		case R.id.top_right:
			// The right-hand icon opens the results screen without passing any position.
			startActivity(new Intent(RadarSearchActivity.this, RadarSearchResultActivity.class));
			break;

		default:
			break;
		}
	}
	
}
