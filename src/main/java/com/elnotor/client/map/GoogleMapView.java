/*
 * Hosts a WebView that shows a bundled HTML map page and feeds it data through a JavaScript bridge
 * that page script reaches as "Android". The constructor inflates the layout, configures the
 * WebView settings, the alert and geolocation handling and the link handling, then registers this
 * view itself as the bridge object. Callers set the single point with setCoordinate and the route
 * with setCityItem, then call loadUrl to open the page. The page's script calls back into the
 * @JavascriptInterface getters, which read those two fields, so both must be set before the page
 * asks for them. setCenter pushes a new center into the page that is already loaded.
 */
package com.elnotor.client.map;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elnotor.client.R;
import com.elnotor.client.model.CityItem;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapView extends LinearLayout {

	/**
	 * Looked up by id viewGoogleMap in the include_map layout; if that layout has no such view,
	 * setWebView fails on a null reference.
	 */
	public WebView webView;
	/**
	 * Route stops in order; the first stop gets the start icon and the last gets the end icon. It
	 * stays null until setCityItem, so getLineCenrer, getMarkList and getPathList throw if the
	 * page calls them first.
	 */
	private List<CityItem> cityItems;
	/**
	 * Single point handed to the page by getPonitCenrer and used as the only marker in getMark; it
	 * stays null until setCoordinate.
	 */
	private String coordinate;
	
	public GoogleMapView(Context context) {
		this(context, null);
	}

	public GoogleMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoogleMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.include_map, this);
		webView = (WebView) findViewById(R.id.viewGoogleMap);
		setWebView();
		// A bridge object added with addJavascriptInterface is seen by page script only after the
		// next page load, so loadUrl must come after construction.
		webView.addJavascriptInterface(this, "Android");
	}

	private void setWebView() {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);

		setting.setDomStorageEnabled(true);
		// Caps the app cache at 8 MB (1024 * 1024 * 8 bytes).
		setting.setAppCacheMaxSize(1024 * 1024 * 8);
		// The database path and the app cache path share one private app directory named database.
		String appCachePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(appCachePath);
		setting.setAppCachePath(appCachePath);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		setting.setSavePassword(true);
		setting.setSaveFormData(true);
		setting.setDatabaseEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		// The third-party cookie setting exists only from Lollipop (API 21), so older devices skip
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		setting.setGeolocationEnabled(true); // 这里开启了访问位置权限，仅仅APP中开启是不够的。因为官方api针对每一个网站都得允许位置共享。
		setting.setAllowFileAccessFromFileURLs(true);
		setting.setAllowUniversalAccessFromFileURLs(true);

		setWebChromeClient();
		prohibitEvent();
	}

	// 禁用长按，链接在本WebView内打开，tel:链接不处理
	private void prohibitEvent() {
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView shows no selection or
				// context menu.
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check is "contains", so any URL with tel: anywhere in it is dropped.
				// Returning true in both branches keeps the system from handing the link to
				// another app.
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				return true;
			}

		});
	}

	// 有alert弹出
	private void setWebChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Only the map's own page from the assets gets the location, and the grant is not kept.
				callback.invoke(origin, origin.startsWith("file:"), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Shows the page's alert text in a native dialog with a fixed Chinese title and
				// button.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示：").setMessage(message).setPositiveButton("确定", null);
				// 屏蔽keycode等于84之类的按键
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					// Returning true swallows every key, not only the search key, so the dialog
					// closes only through its button.
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				// 禁止响应按back键的事件
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				// The result is confirmed right after show, so page script resumes without waiting
				// for the user; returning true tells the WebView this client handled the alert and
				// it shows none of its own.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}

		});
	}

	/**
	 * Builds one marker per stop, in list order, with a bubble holding the escaped Chinese and
	 * English names. With three stops, index 0 gets the first icon, index 1 the sport icon and
	 * index 2 the end icon. With one stop the i == 0 branch wins, so it shows only the first icon;
	 * an empty list gives no markers.
	 */
	private List<JsMark> getJsMarks() {
		List<JsMark> marks = new ArrayList<>();
		for (int i = 0; i < cityItems.size(); i++) {
			JsMark mark = new JsMark();
			CityItem item = cityItems.get(i);
			mark.setPosition(item.coordinate);
			mark.htmlString = "<div class=\"dialog\">" + htmlText(item.cname) + "<br>" + htmlText(item.ename) + "</div>";
			if (i == 0)
				mark.icon = new MarkIcon("images/detail_map_icon_first.png");
			else if (i == (cityItems.size() - 1))
				mark.icon = new MarkIcon("images/detail_map_icon_end.png");
			else
				mark.icon = new MarkIcon("images/detail_map_icon_sport.png");
			marks.add(mark);
		}
		return marks;
	}

	private static String htmlText(String text) {
		// String.valueOf turns a null name into the text "null" before escaping, so a missing name
		// shows as that word instead of throwing.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	public void loadUrl(DisplayType displayType) {
		// Passes the screen size from DensityUtils and the display type's flag to the bundled page
		// as query parameters.
		webView.loadUrl("file:///android_asset/googlemap/fullScreen.html?Width=" + DensityUtils.getScreenWidth(getContext()) + "&Height="
				+ DensityUtils.getScreenHeight(getContext()) + "&DisplayType=" + displayType.getFlag() );
	}

	public void setCoordinate(String coord) {
		coordinate = coord;
	}

	public void setCenter(String center) {
		// The center is placed inside single quotes without escaping, so it must contain no single
		// quote or the script breaks.
		webView.loadUrl("javascript:setCenter('" + center + "')");
	}

	@JavascriptInterface
	public String getPonitCenrer() {
		return coordinate;
	}

	public void setCityItem(List<CityItem> cityItems) {
		this.cityItems = cityItems;
	}

	@JavascriptInterface
	public String getLineCenrer() {
		// Centers the route on its first stop; an empty list gives an empty string.
		return cityItems.isEmpty() ? "" : cityItems.get(0).coordinate;
	}

	@JavascriptInterface
	public String getMark() {
		// Wraps the single coordinate in a one-element marker list with the sport icon and no
		// bubble HTML, so the page gets the same JSON shape as from getMarkList.
		List<JsMark> marks = new ArrayList<>();
		JsMark mark = new JsMark();
		mark.setPosition(coordinate);
		mark.icon = new MarkIcon("images/map_sport.png");
		marks.add(mark);
		return JsonUtils.toJson(marks);
	}

	@JavascriptInterface
	public String getMarkList() {
		return JsonUtils.toJson(getJsMarks());
	}

	@JavascriptInterface
	public String getPathList() {
		// Returns only the coordinates, in stop order, as a JSON array of strings for drawing the
		// route line.
		List<String> paths = new ArrayList<>();
		for (CityItem item : cityItems) {
			paths.add(item.coordinate);
		}
		return JsonUtils.toJson(paths);
	}
}
