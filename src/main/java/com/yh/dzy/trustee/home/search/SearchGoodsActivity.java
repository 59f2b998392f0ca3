/*
 * Shows a paged, pull-to-refresh list of goods offers filtered by loading and unloading address,
 * with a header toggle that swaps the list for a web page. initData and the search button call
 * getData, which posts the filters and the page number and feeds each successful response into the
 * adapter. pageIndex and totalPage are shared by the refresh callbacks to decide whether another
 * page exists. The web view is created on first use, and its pages can call back through the Info
 * bridge to open the grab-order and detail screens. While that view is shown, the back key walks
 * its history first.
 */
package com.yh.dzy.trustee.home.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity.GoodsItem;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click handler for the header and search controls, and as the two-direction
 * refresh listener of the list.
 */
public class SearchGoodsActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {

	private LinearLayout head_back_ll;// 后退箭头
	private TextView head_title, head_right, search_goods_tv;// header title
	private LinearLayout search_address_ll,search_goods_goto_ll;
	private EditText goods_loading_ground_et, goods_unload_et;

	private PullToRefreshListView pullListView;
	private CommonAdapter<GoodsItem> mAdapter;
	private List<GoodsItem> searchGoodsList;

	/**
	 * Holds the next page to request, not the last one loaded. It starts at 1, goes up only after
	 * a successful response, and is reset to 1 before a fresh search or pull-down. After the first
	 * load it is 2.
	 */
	private int pageIndex = 1;// 默认最开始是第一页
	/**
	 * Holds the total last reported by the server. It stays 0 until the first success, so a
	 * pull-up before then shows the no-more-data toast.
	 */
	private int totalPage; // 默认总页数
	
	/**
	 * True means list mode. Only the head_right toggle changes it.
	 */
	private boolean status = true;
	/**
	 * Stays null until the first switch to web mode, which is why onClick, onDestroy and onKeyDown
	 * all check it.
	 */
	private WebView rob_treasure_wv;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_search_goods;
	}

	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.goods_title1);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

		goods_loading_ground_et = (EditText) findViewById(R.id.goods_loading_ground_et);
		goods_unload_et = (EditText) findViewById(R.id.goods_unload_et);
		search_goods_tv = (TextView) findViewById(R.id.search_goods_tv);
		search_goods_goto_ll=(LinearLayout)findViewById(R.id.search_goods_goto_ll);
		search_address_ll=(LinearLayout)findViewById(R.id.search_address_ll);

		head_right = (TextView) findViewById(R.id.head_right);
		head_right.setVisibility(View.VISIBLE);
		head_right.setText(R.string.goods_map);

		initLv();
	}

	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		search_goods_tv.setOnClickListener(this);
		search_goods_goto_ll.setOnClickListener(this);
		head_right.setOnClickListener(this);
	}

	protected void initData() {
		getData(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.head_right://图形与列表显示
			// The flag is flipped first, so each branch sets up the new mode and labels the button
			// with the mode it would switch to next.
			status=!status;
			if(status){//true--列表格式展示
				head_right.setText(R.string.goods_map);
				pullListView.setVisibility(View.VISIBLE);
				search_address_ll.setVisibility(View.VISIBLE);
				if(rob_treasure_wv!=null){
					rob_treasure_wv.setVisibility(View.GONE);
				}
			}else{//图文展示
				head_right.setText(R.string.goods_list);
				pullListView.setVisibility(View.GONE);
				search_address_ll.setVisibility(View.GONE);
				// Setup and loading happen only the first time. Later toggles only show the view
				// again, so the page keeps its state and history.
				if (rob_treasure_wv == null) {
					rob_treasure_wv = (WebView) findViewById(R.id.rob_treasure_wv);
					// Registered before loadUrl, so the first page load can already call grabOrder
					// and orderDetail on the object named "Info".
					rob_treasure_wv.addJavascriptInterface(new Info(), "Info");
					init(rob_treasure_wv);
					String USER_ID = CacheUtils.getString(mContext, "USER_ID",
							"");
					String url;
					// The user id is added as a query parameter only when a non-empty one is
					// cached.
					if(!StringUtils.isEmpty(USER_ID)){
						url = "https://www.freight-portal.example/AppOrder/RobTreasure"+"?USER_ID="+ USER_ID;
					}else{
						url = "https://www.freight-portal.example/AppOrder/RobTreasure";
					}
					
					rob_treasure_wv.loadUrl(OkHttpClientManager.serverUrl(url));
				}
				rob_treasure_wv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.search_goods_goto_ll://切换起始地终点地
			// Both trimmed values are read before either field is written, so the texts swap
			// instead of one overwriting the other. Empty fields stay null and clear the opposite
			// field: "A" and "" become "" and "A". Swapping does not start a search.
			String ground=null;
	    	String unload=null;
	    	if(!StringUtils.isEmpty(goods_loading_ground_et.getText().toString().trim())){
				ground=goods_loading_ground_et.getText().toString().trim();
			}
	    	if(!StringUtils.isEmpty(goods_unload_et.getText().toString().trim())){
	    		unload=goods_unload_et.getText().toString().trim();
			}
	    	if(!StringUtils.isEmpty(unload)){
	    		goods_loading_ground_et.setText(unload);
			}else{
				goods_loading_ground_et.setText("");
			}
	    	if(!StringUtils.isEmpty(ground)){
	    		goods_unload_et.setText(ground);
			}else{
				goods_unload_et.setText("");
			}
			break;
		case R.id.search_goods_tv:
			// A search needs at least one of the two address fields to be non-empty after
			// trimming.
			if (StringUtils.isEmpty(goods_loading_ground_et.getText().toString()
					.trim())
					&& StringUtils.isEmpty(goods_unload_et.getText().toString()
							.trim())) {
				UIUtils.showToast(R.string.search_text_null);
			}else{
				// Going back to page 1 with isClear true makes the new results replace the current
				// list.
				pageIndex = 1;
				getData(true);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 初始化下拉刷新控件
	 */
	private void initLv() {
		pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		// BOTH turns on pull-down refresh and pull-up loading, which are routed to the two
		// OnRefreshListener2 callbacks below.
		pullListView.setMode(Mode.BOTH);
		pullListView.setOnRefreshListener(this);

		// The adapter starts with no data. Rows come only from getData through append.
		mAdapter = new CommonAdapter<GoodsItem>(mContext, null,
				R.layout.item_goods) {
			@Override
			public void convert(ViewHolder helper, final GoodsItem item,final int position) {
				helper.setText(R.id.goods_company_name_tv, item.ENT_NAME);
				helper.setText(R.id.goods_address_send_content_tv,
						item.LOAD_ADDR);
				helper.setText(R.id.goods_address_discharge_content_tv,
						item.UNLOAD_ADDR);
				// The row reads as goods name, a colon, remaining count and unit, some spaces,
				// then fee, the yuan string, a slash and the unit again.
				helper.setText(
						R.id.goods_type_tv,
						new StringBuilder(String.valueOf(item.GOODS_CN)).append("：")
								.append(item.LEAVE_COUNT).append(item.GOODS_UNIT_CN).append("       ")
								.append(item.TRAN_FEE).append(SearchGoodsActivity.this.getStr(R.string.yuan)).append("/")
								.append(item.GOODS_UNIT_CN).toString());
				helper.setText(R.id.goods_time_tv, "发货时间：" +
						item.START_TIME + " 至 " + item.END_TIME);
				
				// Only a positive remaining count gives an orange, clickable grab button. Zero or
				// a negative count shows the gray label with the listener cleared.
				if(item.LEAVE_COUNT>0){//可以抢单
					helper.setBackground(R.id.goods_grab_order_type,R.drawable.corners10_orange_bg);
					helper.setText(R.id.goods_grab_order_type, R.string.goods_grab_order);//跳转到抢单页面
					helper.setOnClick(R.id.goods_grab_order_type, new OnClickListener(){
						@Override
						public void onClick(View v) {
							// The grab screen opens only when the user is both logged in and
							// authenticated. Otherwise the tap does nothing.
							if(application.isLogin()){
								if(application.isAuthentication()){
									Intent i=new Intent(mContext,GrabOrderActivity.class);
									i.putExtra("PROD_ID", item.PROD_ID);
									startActivity(i);
								}
							}
						}
					});
				}else{//不能抢单
					helper.setBackground(R.id.goods_grab_order_type,R.drawable.corners10_gray_bg);
					helper.setText(R.id.goods_grab_order_type, R.string.goods_grab_order2);
					helper.setOnClick(R.id.goods_grab_order_type, null);
				}
				
				//点击条目跳转到抢单详情
		    	helper.setOnClick(R.id.goods_root, new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,GrabOrderDetailActivity.class);
						// The product id is read from the adapter's current list at this row's
						// position, not from the captured item.
						intent.putExtra("PROD_ID",mAdapter.getAll().get(position).PROD_ID);
						intent.putExtra("TYPE","Search");
						startActivity(intent);
						
					}});
		    	// Opens the creator's team-detail screen, passing the creator id together with a
		    	// fixed MyFriend extra.
		    	helper.setOnClick(R.id.goods_ll, new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,TeamDetailActivity.class);
				    	intent.putExtra("User_ID", item.CREATOR);
				    	intent.putExtra("MyFriend", "xx");
				    	startActivity(intent);
						
					}});
			}
		};
		pullListView.setAdapter(mAdapter);
	}

	/**
	 * PullToRefreshListView 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1 and replaces the list, with the loading dialog
		// shown.
		pageIndex = 1;
		getData(true);
	}

	/**
	 * PullToRefreshListView 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Since pageIndex already points at the next page, this asks whether that page exists.
		// With totalPage 3, after three loads pageIndex is 4, so the else branch runs.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			// The refresh indicator is closed and the toast shown one second later, not at once.
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	/**
	 * 获取货物信息
	 * 
	 * @param isClear
	 *            是否显示加载对话框并替换现有列表
	 */
	private void getData(final boolean isClear) {
		// The blocking dialog appears only for loads that replace the list. Pull-up loads show
		// none.
		if (isClear) {
			ProgressUtil.show((Activity) mContext, getResources().getString(
					R.string.load_dialog));
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// Without user info, scope and user id are sent empty. A CZ user type maps to CARRIER.
		// Every other type, including an empty one, maps to DRIVER.
		if(application.getUserInfo()==null){
			params.put("SHOW_SCOPE", "");
			params.put("USER_ID", "");
		}else{
			if(!StringUtils.isEmpty(application.getUserInfo().USER_TYPE)){
				if(application.getUserInfo().USER_TYPE.equals("CZ")){//承运人
					params.put("SHOW_SCOPE", "CARRIER");
				}else if(application.getUserInfo().USER_TYPE.equals("SJ")){//司机
					params.put("SHOW_SCOPE", "DRIVER");
				}else{
					params.put("SHOW_SCOPE", "DRIVER");
				}
			}else{
				params.put("SHOW_SCOPE", "DRIVER");
			}
			// The user id comes from the cache rather than from the user info object.
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		}
		params.put("LOAD_ADDR",  goods_loading_ground_et.getText().toString().trim());// 装货地址
		params.put("UNLOAD_ADDR", goods_unload_et.getText().toString().trim());// 卸货地址
		// Pages are fixed at 10 items, and the server's totalPage is counted in those pages.
		params.put("currentPage", pageIndex+"");// 当前页数
		params.put("showCount", "10");// 每页显示多少条
		OkHttpClientManager.postAsyn("https://www.freight-portal.example/AppRPublish/loadResPublish_cd",
				params,
				new ResultCallback<SearchGoodsEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						// On a transport error pageIndex is left alone, so the next pull retries
						// the same page.
						UIUtils.showToast(R.string.server_error);
						pullListView.onRefreshComplete();
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(SearchGoodsEntity response) {
						ProgressUtil.hide();
						// Only the "00" code counts as success, and only this branch advances
						// pageIndex and updates totalPage. isClear is handed to append along with
						// the new list.
						if (response.returnCode.equals("00")) {// 成功
							pullListView.onRefreshComplete();
							pageIndex += 1;
							totalPage = response.totalPage;
							searchGoodsList = response.list;
							mAdapter.append(searchGoodsList, isClear);
							mAdapter.notifyDataSetChanged();
						}else{//失败
							pullListView.onRefreshComplete();
							// On any other code the server's message is shown and the page
							// counters stay as they were.
							UIUtils.showToast(response.messageInfo);
						}
					}
				});

	}
	
	/**
	 * Sets up the lazily created web view: wide viewport fitted to the screen, JavaScript on, zoom
	 * off, and in-view handling of web links.
	 */
	private void init(WebView webview){
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		WebSettings settings = webview.getSettings();
		// 自适应屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(PluginState.ON);
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);// 启用绘图缓存
		settings.setJavaScriptEnabled(true);// 支持Js
		// 关闭缩放
		settings.setSupportZoom(false);// 不支持缩放
		settings.setBuiltInZoomControls(false);// 关闭内置缩放控件
		// The SDK string is parsed to an int. The on-screen zoom buttons are hidden only on API
		// levels above 13.
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			settings.setDisplayZoomControls(false);// 不显示webview缩放按钮
		}

		webview.setWebViewClient(new WebViewClient() {// http/https 链接在本 WebView 内打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https links itself. Returning
				// true for any other scheme marks it handled, so nothing loads.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				return true;

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	public class Info {
		@JavascriptInterface
		public void grabOrder(String PROD_ID) {
			// Applies the same login and authentication check as the list's grab button.
			if(application.isLogin()){
				if(application.isAuthentication()){
					Intent i=new Intent(mContext,GrabOrderActivity.class);
					i.putExtra("PROD_ID", PROD_ID);
					startActivity(i);
				}
			}
		}

		@JavascriptInterface
		public void orderDetail(String PROD_ID) {
			Intent intent = new Intent(mContext,GrabOrderDetailActivity.class);
			intent.putExtra("PROD_ID",PROD_ID);
			intent.putExtra("TYPE","Search");
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Tears the view down only if it was ever created, and does so before the superclass runs.
		if (rob_treasure_wv != null) {
			rob_treasure_wv.removeAllViews();
			rob_treasure_wv.destroy();
		}
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In web mode, back first steps through the page history and consumes the key. Only
			// when there is no history, or in list mode, does the default back handling run.
			if (rob_treasure_wv != null && rob_treasure_wv.getVisibility() == View.VISIBLE) {
				if (rob_treasure_wv.canGoBack()) {
					rob_treasure_wv.goBack();
					flag = true;
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
