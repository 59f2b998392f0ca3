/*
 * Home tab screen. It wires the shortcut tiles, then starts a worker thread that gets a location
 * fix, stores it in the application and asks for the weather at that point. On every onStart it
 * refreshes the cached user detail, the role-dependent "team or waybill" tile and the three
 * order-count badges. It fetches the ad carousel until one ad response succeeds. Clicks either
 * open an activity or switch the host activity's fragments to OrderFragment with a tab
 * preselected; fm and ma, set in init, must be ready before any click.
 */
package com.yh.dzy.trustee.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseFragment;
import com.yh.dzy.trustee.entity.ADEntity;
import com.yh.dzy.trustee.entity.ADTypeEntity;
import com.yh.dzy.trustee.entity.HomeCountEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.entity.WeatherEntity;
import com.yh.dzy.trustee.home.information.InformationListActivity;
import com.yh.dzy.trustee.home.logistics.LogisticsActivity;
import com.yh.dzy.trustee.home.myteam.TeamListActivity;
import com.yh.dzy.trustee.home.periphery.PeripheryActivity;
import com.yh.dzy.trustee.home.search.SearchGoodsActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.location.LocationPoint;
import com.yh.dzy.trustee.location.LocationUtil;
import com.yh.dzy.trustee.me.graborder.MyGrabOrderActivity;
import com.yh.dzy.trustee.me.waybill.WaybillActivity;
import com.yh.dzy.trustee.order.OrderFragment;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.GsonUtil;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.BadgeView;
import com.yh.dzy.trustee.view.HomePicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private TextView header_title;
	private RelativeLayout home_search_goods_rl;
	private RelativeLayout home_grab_rl;
	private RelativeLayout home_yunshuzhong_order_rl;
	private RelativeLayout home_daifahuo_order_rl;
	private RelativeLayout main_home_logistics_rl;
	private RelativeLayout main_home_information_rl;
	private RelativeLayout main_home_periphery_rl;
	private RelativeLayout home_myteam_rl;
	private Intent intent;
	private MainActivity ma;
	private TextView home_daifahuo_v;
	private TextView home_yunshuzhong_v;
	private TextView home_waybill_v;
	private ImageView weather_img;
	private TextView weather_tv;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Each badge is created on the first non-zero count, reused on later refreshes and hidden
	 * again when its count drops to zero.
	 */
	private BadgeView badge;
	private BadgeView badge1;
	private BadgeView badge2;
	/**
	 * Stays null until an ad response holds at least one entry; onStart and onPause start and stop
	 * it only when it exists.
	 */
	private HomePicView pic;
	public List<ADEntity.ADItemEntity> adList;
	/**
	 * Doubles as the "ads loaded" flag: onStart calls getAd while this is null. It becomes
	 * non-null on any "00" response, even an empty one, so an empty ad list is not requested
	 * again.
	 */
	private ArrayList<ADTypeEntity> picLs;
	private FrameLayout main_pic_fl;
	private ImageView home_myteam_iv;
	private TextView home_myteam_tv;
	private Bundle bundle;

	public HomeFragment() {
		super();
	}

	@Override
	public View initView() {
		view = UIUtils.inflate(R.layout.fragment_home);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		init();
	}
	
	/**
	 * Looks up the views, registers this fragment as the click listener and keeps the host
	 * activity and its fragment manager, which onClick needs to switch tabs.
	 */
	private void init() {
		home_waybill_v = (TextView) view.findViewById(R.id.home_waybill_v);
		home_yunshuzhong_v = (TextView) view.findViewById(R.id.home_yunshuzhong_v);
		home_daifahuo_v = (TextView) view.findViewById(R.id.home_daifahuo_v);
		header_title = (TextView) view.findViewById(R.id.header_title);
		header_title.setText(R.string.main_home);
		home_search_goods_rl = (RelativeLayout) view.findViewById(R.id.home_search_goods_rl);
		home_search_goods_rl.setOnClickListener(this);
		home_grab_rl = (RelativeLayout) view.findViewById(R.id.home_grab_rl);
		home_grab_rl.setOnClickListener(this);
		home_daifahuo_order_rl = (RelativeLayout) view.findViewById(R.id.home_daifahuo_order_rl);
		home_daifahuo_order_rl.setOnClickListener(this);
		main_home_logistics_rl = (RelativeLayout) view.findViewById(R.id.main_home_logistics_rl);
		main_home_logistics_rl.setOnClickListener(this);
		home_yunshuzhong_order_rl = (RelativeLayout) view.findViewById(R.id.home_yunshuzhong_order_rl);
		home_yunshuzhong_order_rl.setOnClickListener(this);
		main_home_periphery_rl = (RelativeLayout) view.findViewById(R.id.main_home_periphery_rl);
		main_home_periphery_rl.setOnClickListener(this);
		main_home_information_rl = (RelativeLayout) view.findViewById(R.id.main_home_information_rl);
		main_home_information_rl.setOnClickListener(this);
		weather_img = (ImageView) view.findViewById(R.id.head_weather_img);
		weather_tv = (TextView) view.findViewById(R.id.head_weather_tv);
		home_myteam_rl = (RelativeLayout) view.findViewById(R.id.home_myteam_rl);
		home_myteam_rl.setOnClickListener(this);
		home_myteam_iv = (ImageView) view.findViewById(R.id.home_myteam_iv);
		home_myteam_tv = (TextView) view.findViewById(R.id.home_myteam_tv);
		ma = (MainActivity) getActivity();
		fm = getActivity().getSupportFragmentManager();
		bundle = new Bundle();
		
		// getLocation blocks on a sleep and on Geocoder, so it runs off the UI thread.
		// requestLocationUpdates with no Looper argument needs one on the calling thread, and
		// Looper.loop keeps this thread alive to deliver those callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 解决thread中不能使用Toast打印问题
				Looper.prepare();
				// With checkGPS false, no location is taken and the weather is never requested.
				if (UIUtils.checkGPS()) {
					getLocation();
				}
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Runs on every return to this tab, so user detail and badge counts are refetched each time,
	 * while ads are fetched only until picLs is set.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getUserDetail();
		if(picLs == null){
			getAd();
		}
		if(pic != null){
			pic.start();
		}
		
		// A USER_TYPE of "SJ" turns the tile into the waybill shortcut; onClick makes the same
		// test to choose WaybillActivity or TeamListActivity.
		if(application.getUserInfo() != null && application.getUserInfo().USER_TYPE.equals("SJ")) {
			home_myteam_tv.setText(R.string.main_me_menu_waybill);
			home_myteam_iv.setBackgroundResource(R.drawable.home_waybill);
		} else {
			home_myteam_tv.setText(R.string.main_home_my_team2);
			home_myteam_iv.setBackgroundResource(R.drawable.home_my_team);
		}
		
		if (application.getUserInfo() != null) {
			getCount();
		}
	}

	@Override
	public void initNetData() {
		super.initNetData();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Tries the GPS provider's last known fix first. If there is none, it registers for network
	 * updates and reads the network provider's last known fix instead. The fix is reverse-geocoded
	 * into at most five addresses. The first address's country decides whether the coordinates
	 * pass through LocationUtil.wgs_gcj_encrypts before being stored in the application, where
	 * getWeather reads them. If geocoding throws or finds nothing, nothing is stored and no
	 * weather request is made.
	 */
	private void getLocation() {
		LocationManager locationManager = null;
		Location location = null;

		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		// 判断是否开启了GPS功能
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// 上次保存的位置非空，则直接使用
			if (location != null) {

				Geocoder gc = new Geocoder(mContext);
				List<Address> list = null;
				try {
					// Adds two seconds before the geocoder call. Any exception from either step
					// leaves list null, so the branch below is skipped.
					Thread.sleep(2000);
					list = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list != null) {
					if (list.size() > 0) {
						Address address = list.get(0);
						// Only the first of the returned addresses is checked; any other country
						// name, or a null one, keeps the raw coordinates.
						if ("中国".equals(address.getCountryName())) {
							// 转换为国内坐标系
							LocationPoint gps = LocationUtil.wgs_gcj_encrypts(location.getLatitude(), location.getLongitude());
							Log.e("Map", "我是GPS : " + "Lat: " + gps.getLat() + " " + "Lng: " + gps.getLng());
							application.setLat(gps.getLat());
							application.setLng(gps.getLng());
						} else {
							application.setLat(location.getLatitude());
							application.setLng(location.getLongitude());
							Log.e("Map", "我是GPS : " + "Lat: " + location.getLatitude() + " " + "Lng: " + location.getLongitude());
						}
						getWeather();
					}
				}
			} else {// GPS没有上次保存的位置时，改用网络定位
				// 地址实时变化通知
				LocationListener locationListener = new LocationListener() {

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
						// 位置发生变化时输出经纬度
						if (location != null) {
							Log.e("Map", "我是NetWork，位置发生改变 : " + "Lat: " + location.getLatitude() + " " + "Lng: " + location.getLongitude());
						}

					}
				};
				// Asks for updates every 1000 ms with no minimum distance. The listener only logs,
				// so the fix actually used is the network provider's last known location read on
				// the next line.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {

					Geocoder gc = new Geocoder(mContext);
					List<Address> list = null;
					try {
						Thread.sleep(2000);
						list = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (list != null) {
						if (list.size() > 0) {
							Address address = list.get(0);
							if ("中国".equals(address.getCountryName())) {
								// 转换为国内坐标系
								LocationPoint gps = LocationUtil.wgs_gcj_encrypts(location.getLatitude(), location.getLongitude());
								Log.e("Map", "我是NetWork，位置发生改变 : " + "Lat: " + gps.getLat() + " " + "Lng: " + gps.getLng());
								application.setLat(gps.getLat());
								application.setLng(gps.getLng());
							} else {
								application.setLat(location.getLatitude());
								application.setLng(location.getLongitude());
							}

							getWeather();
						}
					}
				}
			}

		} else {
			// The GPS provider is off: only a toast is shown, and neither location nor weather is
			// set.
			UIUtils.showToast(R.string.gps_error);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(pic != null) {
			pic.stop();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Looked up on every click but used only by the two order tiles, which call into it to
		// preselect a tab.
		OrderFragment order = (OrderFragment) fm.findFragmentByTag("OrderFragment");
		switch (v.getId()) {
		case R.id.home_search_goods_rl:
			 intent = new Intent(mContext,SearchGoodsActivity.class);
			 startActivity(intent);
			break;
		case R.id.home_grab_rl:
			// Grabbed orders, team or waybill, and the order tiles need both login and
			// authentication; otherwise the click does nothing.
			if (application.isLogin() && application.isAuthentication()) {
				intent = new Intent(mContext, MyGrabOrderActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.home_myteam_rl:// 我的团队/运单管理
			if (application.isLogin() && application.isAuthentication()) {
				if(application.getUserInfo().USER_TYPE.equals("SJ")) {
					intent = new Intent(mContext, WaybillActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(mContext, TeamListActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.home_daifahuo_order_rl:
			if (application.isLogin() && application.isAuthentication()) {
				// One transaction hides this fragment and whichever of MessageFragment and
				// MeFragment exist, then shows OrderFragment. MainActivity and OrderFragment are
				// updated before the commit.
				ft = fm.beginTransaction();
				ft.hide(fm.findFragmentByTag("HomeFragment"));
				if (fm.findFragmentByTag("MessageFragment") != null) {
					ft.hide(fm.findFragmentByTag("MessageFragment"));
				}
				if (fm.findFragmentByTag("MeFragment") != null) {
					ft.hide(fm.findFragmentByTag("MeFragment"));
				}
				ft.show(fm.findFragmentByTag("OrderFragment"));
				ma.setOrder();
				order.setOnDaiFaHuo();
				ft.commit();
			}
			break;
		case R.id.main_home_logistics_rl:
			intent = new Intent(mContext, LogisticsActivity.class);
			startActivity(intent);
			break;
		case R.id.home_yunshuzhong_order_rl:
			if (application.isLogin() && application.isAuthentication()) {
				ft = fm.beginTransaction();
				ft.hide(fm.findFragmentByTag("HomeFragment"));
				if (fm.findFragmentByTag("MessageFragment") != null) {
					ft.hide(fm.findFragmentByTag("MessageFragment"));
				}
				if (fm.findFragmentByTag("MeFragment") != null) {
					ft.hide(fm.findFragmentByTag("MeFragment"));
				}
				ft.show(fm.findFragmentByTag("OrderFragment"));
				order.setOnTransit();
				ma.setOrder();
				ft.commit();
			}
			break;
		case R.id.main_home_periphery_rl:
			// The periphery screen needs only login; search, logistics and information open for
			// anyone.
			if (application.isLogin()) {
				intent = new Intent(mContext, PeripheryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.main_home_information_rl:
			intent = new Intent(mContext, InformationListActivity.class);
			startActivity(intent);
			break;
		}
	}

	/** 获取首页数量统计 */
	private void getCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		String url = "https://www.trustee-app.example/rzhtApp_common/findForHomePageByUserId";
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<HomeCountEntity>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(HomeCountEntity response) {
				if (response.returnCode.equals("00")) {
					if (response.DFH_ORDER_AMOUNT != 0) {

						if (badge == null) {
							badge = new BadgeView(mContext, home_daifahuo_v);
							badge.setText(response.DFH_ORDER_AMOUNT + "");
							badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
							badge.setTextColor(Color.WHITE);
							badge.setBadgeBackgroundColor(getResources().getColor(R.color.orange)); // 徽章背景颜色
							badge.setTextSize(10);
							badge.setBadgeMargin(0, 0); // 水平和竖直方向的间距
							badge.show();
						}else{
							badge.setText(response.DFH_ORDER_AMOUNT + "");
							badge.show();
						}

					} else if(badge != null){
						badge.hide();
					}
				} else {
					// A non-"00" reply leaves every badge untouched, because the in-transit and
					// waybill counts below are reached only on success.
					return;
				}

				if (response.YFH_ORDER_AMOUNT != 0) {
					
					if (badge1 == null) {
						badge1 = new BadgeView(mContext, home_yunshuzhong_v);
						badge1.setText(response.YFH_ORDER_AMOUNT + "");
						badge1.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
						badge1.setTextColor(Color.WHITE);
						badge1.setBadgeBackgroundColor(getResources().getColor(R.color.orange)); // 徽章背景颜色
						badge1.setTextSize(10);
						badge1.setBadgeMargin(0, 0); // 水平和竖直方向的间距
						badge1.show();
					}else{
						badge1.setText(response.YFH_ORDER_AMOUNT + "");
						badge1.show();
					}

				} else if(badge1 != null) {
					badge1.hide();
				}
				
				// This check reads getUserDetail rather than getUserInfo. For non-"SJ" users the
				// waybill counter view is set to GONE and its badge hidden, whatever
				// DQR_BILL_AMOUNT holds.
				if(application.getUserDetail() != null && application.getUserDetail().USER_TYPE.equals("SJ")) {
					if (response.DQR_BILL_AMOUNT != 0) {
						if (badge2 == null) {
							badge2 = new BadgeView(mContext, home_waybill_v);
							badge2.setText(response.DQR_BILL_AMOUNT + "");
							badge2.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
							badge2.setTextColor(Color.WHITE);
							badge2.setBadgeBackgroundColor(getResources().getColor(R.color.orange)); // 徽章背景颜色
							badge2.setTextSize(10);
							badge2.setBadgeMargin(0, 0); // 水平和竖直方向的间距
							badge2.show();
						} else {
							badge2.setText(response.DQR_BILL_AMOUNT + "");
							badge2.show();
						}
					} else if (badge2 != null) {
						badge2.hide();
					}
				} else {
					if(badge2 != null) {
						badge2.hide();
					}
					
					home_waybill_v.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * Posts with null params. Each ad item's image URL, open type and click URL are copied into an
	 * ADTypeEntity, in the server's order, and the list feeds a new HomePicView whose root view is
	 * added into main_pic_fl. A non-"00" reply toasts the server's message and leaves picLs null,
	 * so the next onStart tries again.
	 */
	private void getAd() {
		HashMap<String, String> params = null;
		String url = "https://www.trustee-app.example/rzhtApp_common/ad_list";
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<ADEntity>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(ADEntity response) {
				if (response.returnCode.equals("00")) {
					picLs = new ArrayList<ADTypeEntity>();
					adList = response.adList;
					for (int i = 0; i < adList.size(); i++) {
						ADTypeEntity entity = new ADTypeEntity();
						entity.imgUrl = adList.get(i).AD_URL;
						entity.Type = adList.get(i).OPEN_TYPE;
						entity.httpUrl = adList.get(i).CLICK_URL;
						picLs.add(entity);
					}

					if(picLs.size() == 0){
						return;
					}

					pic = new HomePicView(mContext);
					pic.setData(picLs);
					pic.stop();
					pic.start();
					main_pic_fl = (FrameLayout) view.findViewById(R.id.main_pic_fl);
					main_pic_fl.addView(pic.getRootView());
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}

		});
	}

	/**
	 * The location parameter is longitude first, then latitude. For example, lng 116.4 and lat
	 * 39.9 give "location=116.4,39.9". This is called only after getLocation has stored a fix.
	 */
	private void getWeather() {
		HashMap<String, String> params = null;
		String url = "https://api.map.baidu.com/telematics/v3/weather?location=" + application.getLng() + "," + application.getLat() + "&output=json&ak="
				+ "YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<WeatherEntity>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(WeatherEntity response) {
				// An empty or null status means the reply is not usable, so the weather text and
				// icon keep their previous content.
				if (StringUtils.isEmpty(response.status)) {
					return;
				}

				if (response.status.equals("success")) {
					// Uses only the first result's first weather_data entry: the weather text
					// followed directly by the temperature, plus that entry's day picture loaded
					// into weather_img.
					weather_tv.setText(response.results.get(0).weather_data.get(0).weather + response.results.get(0).weather_data.get(0).temperature);
					ImageUtils.loadImage(response.results.get(0).weather_data.get(0).dayPictureUrl, weather_img);
				}
			}
		});
	}

	/**
	 * Does nothing when no USER_ID is cached. On "00" the whole response is serialised with Gson
	 * and cached under "user_info". Other codes toast the server's message, and a network failure
	 * toasts server_error.
	 */
	private void getUserDetail() {
		if (!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", ""))) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			String url = "https://www.trustee-app.example/rzhtApp_common/appUser_info";
			OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<UserDetailEntity>() {

				@Override
				public void onError(Request request, Exception e) {
					UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(UserDetailEntity response) {
					if (response.returnCode.equals("00")) {
						CacheUtils.putString(mContext, "user_info", GsonUtil.gson.toJson(response));
					} else {
						UIUtils.showToast(response.messageInfo);
					}
				}

			});
		}
	}

}
