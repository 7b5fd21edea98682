/*
 * Runs a repeating ad cycle over four views supplied by setViews. After a delay it posts device
 * details to the ad endpoint and downloads the returned image. It then shows the image in place of
 * the timer views, reports the impression, and hides the image again five seconds later. Each
 * outcome handled here ends in await, which schedules the next request: a bad status, a JSON
 * error, a missing image URL, a failed request or download, or the auto-close. The first wait is
 * five seconds and later ones are sixty. The click target of the last shown ad is kept until
 * adpage uses it.
 */
package com.elrolor.timepiece.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrolor.timepiece.AdpageActivity;
import com.elrolor.timepiece.GetAdParams;
import com.elrolor.timepiece.http.HttpManager;
import com.elrolor.timepiece.http.HttpUrlFormat;
import com.elrolor.timepiece.utils.CodeFormat;
import com.elrolor.timepiece.utils.Constants;
import com.elrolor.timepiece.utils.PhoneUtil;
import com.elrolor.timepiece.view.RoundImageView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAdvertise {
	private Context mContext = null;
	private final String TAG = "ShowAdvertise";
	private RoundImageView advertise;
	private View circlebackdrop;
	private TextView headline;
	private TextView tvTime;
	/**
	 * Becomes false as soon as the first ad request gets any reply, so every later wait is sixty
	 * seconds.
	 */
	private boolean isFirstRequest = true;
	private PhoneUtil phoneUtil;
	/**
	 * Used for the ad request and the image download; impression and click reports go through
	 * HttpManager instead.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * adpage and Server are set only once an ad image is displayed, and adpage() clears them.
	 */
	private String adpage = null;
	private String Server = null;
	/**
	 * Creating this instance starts the request cycle, through the constructor's call to await.
	 */
	private static ShowAdvertise showAdvertise = null;

	private ShowAdvertise(Context mContext) {
		this.mContext = mContext;
		await();
	}

	public static ShowAdvertise getInstance(Context mContext) {
		if (showAdvertise == null) {
			showAdvertise = new ShowAdvertise(mContext);
		}
		return showAdvertise;
	}

	/**
	 * Must be called before the first image download succeeds, because the download callback and
	 * autoclose use these views without null checks.
	 */
	public void setViews(RoundImageView advertise, View circlebackdrop,
			TextView headline, TextView tvTime) {
		this.advertise = advertise;
		this.circlebackdrop = circlebackdrop;
		this.headline = headline;
		this.tvTime = tvTime;
	}

	/***
	 * 
	 * 控制拉取广告的间隔
	 * 
	 * */
	private void await() {
		// First call waits 5 × 1000 = 5000 ms, and later calls wait 60 × 1000 = 60000 ms.
		int time = 0;
		if (isFirstRequest) {
			time = 5;
		} else {
			time = 60;
		}
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				begPicture();
			}
		};
		// Nothing cancels a posted runnable, so the cycle stays single only while each outcome
		// calls await exactly once.
		handler.postDelayed(runnable, time * 1000);
	}

	/***
	 * 
	 * 拉取广告
	 * 
	 * */
	private void begPicture() {
		// Re-initialises HttpManager each cycle, so reportShow and reportClick use a freshly
		// created executor.
		HttpManager.getInstance(mContext).init(mContext);
		phoneUtil = PhoneUtil.getInstance().init(mContext);
		// The two "400" values and the category list are literals; every other value comes from
		// PhoneUtil.
		GetAdParams paramsEntity = new GetAdParams(phoneUtil.getIMEI(),
				phoneUtil.getIP(), String.valueOf(phoneUtil.getDensity()),
				"400", "400", String.valueOf(phoneUtil.getWidth()),
				String.valueOf(phoneUtil.getHeight()),
				phoneUtil.getNetworkType(), "BGIMAGE,IMAGE");
		// Copies each GetAdParams field into a form parameter of the same name.
		RequestParams params = new RequestParams();
		params.add("appkey", paramsEntity.appkey);
		params.add("uuid", paramsEntity.uuid);
		params.add("client", paramsEntity.client);
		params.add("ip", paramsEntity.ip);
		params.add("os_ver", paramsEntity.os_ver);
		params.add("density", paramsEntity.density);
		params.add("aw", paramsEntity.aw);
		params.add("ah", paramsEntity.ah);
		params.add("pw", paramsEntity.pw);
		params.add("ph", paramsEntity.ph);
		params.add("net", paramsEntity.net);
		params.add("sdk_ver", paramsEntity.sdk_ver);
		params.add("typeCategory", paramsEntity.typeCategory);
		params.add("pcheck", paramsEntity.pcheck);
		params.add("icheck", paramsEntity.icheck);
		Log.e(TAG, params.toString());
		client.post(HttpUrlFormat.BEGPICTURE_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						// Any reply, even an unusable one, switches to the sixty-second interval.
						isFirstRequest = false;
						if (!TextUtils.isEmpty(result)) {
							Log.e(TAG, "success:" + statusCode + result);
							try {
								JSONObject obj = new JSONObject(result);
								// Only status "0" counts as an ad; a missing status throws
								// JSONException, which is caught below.
								if (obj.getString("status").equals("0")) {
									String picUrl = obj.optString("picUrl");
									String iconUrl = obj.optString("iconUrl");
									String picWithWordUrl = obj
											.optString("picWithWordUrl");
									String sid = obj.optString("sid");
									String adid = obj.optString("adid");

									// actionParams holds a JSON string of nested arrays; index 1
									// of element 0 is the notify URL and index 1 of element 1 is
									// the page to open. For example [["a","n"],["b","p"]] gives
									// notifyServer "n" and openExternal "p".
									JSONArray array = new JSONArray(
											obj.getString("actionParams"));

									JSONArray notify = array.getJSONArray(0);

									JSONArray open = array.getJSONArray(1);

									String notifyServer = notify.getString(1);
									String openExternal = open.getString(1);
									Log.e(TAG, "=picUrl==" + picUrl
											+ "=iconUrl==" + iconUrl
											+ "==notifyServer="
											+ notifyServer
											+ "=openExternal=="
											+ openExternal);
									// picUrl wins, picWithWordUrl is the fallback, and iconUrl is
									// only logged; if both are empty, Url stays null and
									// loadPicture reschedules.
									String Url = null;
									if (!TextUtils.isEmpty(picUrl)) {
										Url = picUrl;
									} else if (!TextUtils
											.isEmpty(picWithWordUrl)) {
										Url = picWithWordUrl;
									}
									loadPicture(Url, openExternal, notifyServer,
											sid, adid);
								} else {
									await();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								await();
							}
						} else {
							await();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.e(TAG, "begPicture  fail:" + statusCode);
						isFirstRequest = false;
						await();
					}
				});

	}

	/***
	 * 
	 * 构造广告图片
	 * 
	 * */
	private void loadPicture(String Url, final String openExternal,
			final String notifyServer, final String sid, final String adid) {
		// Without an image URL the ad is skipped and the next wait begins.
		if (!TextUtils.isEmpty(Url))
			client.get(Url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					// 获取图片，构造窗口
					Bitmap myBitmap = CodeFormat.getPicFromBytes(responseBody, null);
					Drawable drawable = new BitmapDrawable(myBitmap);
					advertise.setImageDrawable(drawable);
					// Hides the timer views so the ad image takes their place.
					circlebackdrop.setVisibility(View.GONE);
					headline.setVisibility(View.GONE);
					tvTime.setVisibility(View.GONE);
					advertise.setVisibility(View.VISIBLE);
					reportShow(sid, adid);
					// The click data is stored only after the image is shown, so adpage opens
					// nothing for an ad that never appeared.
					adpage = openExternal;
					Server = notifyServer;
					// autoclose calls await itself, so this path must not call it as well.
					autoclose();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Log.e(TAG, "loadPicture    fail:" + statusCode);
					await();
				}
			});
		else {
			await();
		}

	}

	/***
	 * 
	 * 曝光接口
	 * 
	 * */
	private void reportShow(String sid, String adid) {
		// Nothing is reported without both ids, and both callbacks ignore the result.
		if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(adid))
			return;
		// The ids are concatenated into the query as received.
		String url = "http://sapi-test.admore.cc/frontend/show?adid="
				+ adid+"&sid="+sid+"&adsource=NATIVE";
		HttpManager.getInstance(mContext).sendHttpRequest(url, HttpMethod.Get,
				new HttpManager.HttpResult() {
					@Override
					public void success(Response response) {

					}

					@Override
					public void failed(int state) {

					}
				});
	}

	/**
	 * 点击动作
	 * 
	 * */
	private void reportClick(String notifyServer) {
		if (!TextUtils.isEmpty(notifyServer))
			HttpManager.getInstance(mContext).sendHttpRequest(notifyServer,
					HttpMethod.Get, new HttpManager.HttpResult() {
						@Override
						public void success(Response response) {

						}

						@Override
						public void failed(int state) {

						}
					});
	}

	/***
	 * 
	 * 广告自动关闭
	 * 
	 * */
	private void autoclose() {
		// Five seconds later it restores the view that matches the timer state: the headline in
		// PREPARE, the time text in START or PAUSE. The backdrop is restored in every state.
		Handler mHandler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				advertise.setVisibility(View.GONE);
				if (Constants.getTimerStatus() == Constants.PREPARE)
					headline.setVisibility(View.VISIBLE);
				if (Constants.getTimerStatus() == Constants.START
						|| Constants.getTimerStatus() == Constants.PAUSE)
					tvTime.setVisibility(View.VISIBLE);
				circlebackdrop.setVisibility(View.VISIBLE);
				// The next wait starts only after the ad is hidden, so sixty seconds pass between
				// closing one ad and requesting the next.
				await();
			}
		};
		mHandler.postDelayed(runnable, 5 * 1000);
	}

	/***
	 * 
	 * 调用广告网页
	 * 
	 * */

	public void adpage() {

		// Both the page and the notify URL are needed; the click is reported before AdpageActivity
		// opens with the page as "adpageUrl".
		if (!TextUtils.isEmpty(adpage) && !TextUtils.isEmpty(Server)) {
			reportClick(Server);
			Intent intent = new Intent(mContext, AdpageActivity.class);
			intent.putExtra("adpageUrl", adpage);
			mContext.startActivity(intent);
			// Clearing both lets each shown ad open at most once. Auto-close does not clear them,
			// so a call after the ad is hidden still opens it.
			adpage = null;
			Server = null;
		}
	}
}
