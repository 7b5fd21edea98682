/*
 * Robolectric tests of MainActivity's ad flow and of HttpManager's result codes and GetAdParams'
 * check values. The ad flow covers fetching an ad, showing and hiding it on a schedule, reporting
 * exposure and taps, and opening AdpageActivity. Most tests run against the ad server process that
 * Host starts and read what it saw from the lines it prints. Host.run and waitUntil let real time
 * pass, so network threads can answer while the main looper advances; clock() moves only the
 * looper's clock, which crosses minute-long refresh delays quickly.
 */
package com.elrolor.timepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elrolor.timepiece.http.HttpManager;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private MainActivity activity;

	/**
	 * Static singletons and flags survive between tests in one JVM, so each test resets them
	 * first.
	 */
	@Before
	public void newProcess() {
		Host.newProcess();
	}

	/**
	 * The server binds a fixed port, so it must be gone before the next test starts another.
	 */
	@After
	public void stopAdServer() throws InterruptedException {
		Host.stopAdServer();
	}

	private void open() {
		// setup() runs create through resume; idle() then drains what those callbacks posted to
		// the main looper.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private boolean adShows() {
		return visibility(R.id.advertise) == View.VISIBLE;
	}

	/** Moves the clock without real time passing, as when a minute goes by. */
	private void clock(int seconds) {
		// No real time passes, so a request still waiting on a network thread has not been
		// answered when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void adShowsFiveSecondsAfterStartForFiveSecondsThenAgainAMinuteLater() throws Exception {
		Host.startAdServer(false);
		open();
		// After 4.5 s the server has logged no "ad" line, so the first request waits about five
		// seconds after launch.
		Host.run(4500);
		assertNull(Host.adServerSaw("ad"));
		Host.waitUntil(this::adShows, 5000);
		// The decoded bitmap width shows that the image was downloaded and decoded, not only that
		// the view was made visible.
		assertEquals(400, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.advertise)).getDrawable())
				.getBitmap().getWidth());
		assertEquals(View.GONE, visibility(R.id.headline));
		assertEquals(View.GONE, visibility(R.id.circlebackdrop));
		assertEquals(View.GONE, visibility(R.id.tvTime));
		// The sid the server gave the first ad is read from its log line and must come back
		// unchanged in the exposure report.
		String sid = Host.adServerSaw("ad adid=1 ").substring("ad adid=1 sid=".length());
		Host.waitUntil(() -> Host.adServerSaw("exposure /frontend/show?adid=1&sid=" + sid + "&adsource=NATIVE") != null, 3000);

		// Five seconds later the ad hides and the headline and ring backdrop return.
		Host.run(5000);
		assertEquals(View.GONE, visibility(R.id.advertise));
		assertEquals(View.VISIBLE, visibility(R.id.headline));
		assertEquals(View.VISIBLE, visibility(R.id.circlebackdrop));
		// Fifty-nine seconds of looper time do not bring the next request, but the sixtieth second
		// does.
		clock(59);
		assertNull(Host.adServerSaw("ad adid=2"));
		clock(1);
		Host.waitUntil(() -> Host.adServerSaw("ad adid=2") != null, 3000);
	}

	@Test
	public void tappingTheAdPausesSendsTheNotifyAndOpensTheAdPageOnce() throws Exception {
		Host.startAdServer(false);
		open();
		activity.findViewById(R.id.begin_concentration).performClick();
		Host.waitUntil(this::adShows, 10000);
		// Tapping the ad pauses the countdown, which shows as the btn pause panel becoming
		// visible.
		activity.findViewById(R.id.advertise).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.btn));
		Host.waitUntil(() -> Host.adServerSaw("notify /notify?adid=1&sid=") != null, 3000);
		// The started Intent is fed to a real AdpageActivity to check that its WebView loads the
		// same URL.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdpageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.admore.cc/page?adid=1", page.getStringExtra("adpageUrl"));
		AdpageActivity adpage = Robolectric.buildActivity(AdpageActivity.class, page).setup().get();
		// The WebView is the content frame's only child because AdpageActivity passes it straight
		// to setContentView.
		WebView web = (WebView) ((ViewGroup) adpage.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://api.admore.cc/page?adid=1", shadowOf(web).getLastLoadedUrl());

		// A second tap on the same ad starts no activity, so the page opens once per ad.
		activity.findViewById(R.id.advertise).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Once the ad's display time ends, the countdown text is shown again.
		Host.run(5000);
		assertEquals(View.VISIBLE, visibility(R.id.tvTime));
	}

	@Test
	public void noAdWithoutTheServerOrWithAMismatchedCheckAndAskingAgainAMinuteLater() throws Exception {
		// With no server running, the request fails and no ad shows even after 15 s.
		open();
		Host.run(15000);
		assertEquals(View.GONE, visibility(R.id.advertise));

		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With a null device id, the server logs a check mismatch and refuses, and no ad follows.
		shadowOf(phone).setDeviceId(null);
		Host.startAdServer(false);
		clock(60);
		Host.waitUntil(() -> Host.adServerSaw("ad refused: check mismatch") != null, 3000);
		Host.run(1000);
		assertEquals(View.GONE, visibility(R.id.advertise));

		// With the id back, the next minute's request succeeds, so retries go on after a refusal.
		shadowOf(phone).setDeviceId("860000000000001");
		clock(60);
		Host.waitUntil(this::adShows, 5000);
	}

	@Test
	public void anEmptyAnswerOrOneWithoutTheOpenActionIsAskedAgainAMinuteLater() throws Exception {
		// The first answer is an empty body and every later one is JSON with a notify action but
		// no open action; each must lead to another request a minute later.
		final String[] answers = { "", "{\"status\":\"0\",\"actionParams\":[[\"notify\",\"http://api.admore.cc/notify\"]]}" };
		final AtomicInteger asked = new AtomicInteger();
		// This test serves the ad endpoint itself on the same port, so no Host ad server runs
		// here.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// An earlier test's retries may still come; only this device's requests count.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000002");
		server.createContext("/libra-node-ads-frontend/union/primaryapi/get", ex -> {
			if (!new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("uuid=860000000000002")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			// Math.min keeps later requests on the second answer: count 0 picks the empty body,
			// and 1 and above pick the JSON.
			byte[] body = answers[Math.min(asked.getAndIncrement(), 1)].getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
			// any length.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			open();
			// The first request comes on its own after launch. Requests 2 and 3 arrive only after
			// each clock(60), so neither bad answer stops the one-minute schedule.
			Host.waitUntil(() -> asked.get() == 1, 8000);
			Host.run(1000);
			clock(60);
			Host.waitUntil(() -> asked.get() == 2, 3000);
			Host.run(1000);
			clock(60);
			Host.waitUntil(() -> asked.get() == 3, 3000);
		} finally {
			// stop(0) frees port 80 at once for the next test.
			server.stop(0);
		}
	}

	/** What HttpManager hands back. */
	static class Result implements HttpManager.HttpResult {
		Response response;
		Integer failed;

		public void success(Response response) {
			this.response = response;
		}

		public void failed(int state) {
			failed = state;
		}

		Result waitForIt() {
			Host.waitUntil(() -> response != null || failed != null, 15000);
			return this;
		}
	}

	/** Public fields that HttpManager sends as the request's parameters. */
	public static class Exposure implements com.litesuits.http.request.param.HttpParam {
		public String adid = "7";
		/**
		 * The space checks encoding: the server must see sid=s+1.
		 */
		public String sid = "s 1";
	}

	@Test
	public void httpManagerAnswersTheBodyOrTheKindOfFailure() throws Exception {
		Host.startAdServer(false);
		HttpManager http = HttpManager.getInstance(RuntimeEnvironment.getApplication());
		Result plain = new Result();
		http.sendHttpRequest("http://sapi-test.admore.cc/frontend/show?adid=3", HttpMethod.Get, plain);
		assertEquals("ok", plain.waitForIt().response.getString());
		Result withParam = new Result();
		http.sendHttpRequest("http://sapi-test.admore.cc/frontend/show", HttpMethod.Get, new Exposure(), withParam);
		assertEquals("ok", withParam.waitForIt().response.getString());
		// Exposure's public fields become the query string, with the space form-encoded as +.
		assertNotNull(Host.adServerSaw("exposure /frontend/show?adid=7&sid=s+1"));

		Result unreachable = new Result();
		// An unresolvable host and a 404 both report FAIL_NETWORK_EXCEPTION, so callers cannot
		// tell these two failures apart.
		http.sendHttpRequest("http://unknown.admore.cc/", HttpMethod.Get, unreachable);
		assertEquals(HttpManager.HttpResult.FAIL_NETWORK_EXCEPTION, (int) unreachable.waitForIt().failed);
		Result notFound = new Result();
		http.sendHttpRequest("http://api.admore.cc/missing", HttpMethod.Get, new Exposure(), notFound);
		assertEquals(HttpManager.HttpResult.FAIL_NETWORK_EXCEPTION, (int) notFound.waitForIt().failed);

		Result empty = new Result();
		// An empty URL or a null method fails with FAIL_PARAM_NULL before the call returns, which
		// is why no waitForIt is needed.
		http.sendHttpRequest("", HttpMethod.Get, empty);
		assertEquals(HttpManager.HttpResult.FAIL_PARAM_NULL, (int) empty.failed);
		Result noMethod = new Result();
		http.sendHttpRequest("http://api.admore.cc/", null, new Exposure(), noMethod);
		assertEquals(HttpManager.HttpResult.FAIL_PARAM_NULL, (int) noMethod.failed);
	}

	/**
	 * Computes the expected digest apart from DecriptUtil; HexFormat.of() writes lowercase like
	 * DecriptUtil does.
	 */
	private static String hex(String algorithm, String text) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void adParamsChecksAreSha1AndMd5OfTheFieldsAndFollowAChange() throws Exception {
		GetAdParams params = new GetAdParams("860000000000001", "0.0.0.0", "1.0", "400", "400", "320", "470",
				"MOBILE", "BGIMAGE,IMAGE");
		// pcheck is SHA-1 over the app key, device id, "Android", IP, OS release and the next four
		// constructor arguments, joined in that order, followed by the network type. The last
		// argument, "BGIMAGE,IMAGE", is not part of it. icheck is MD5 of pcheck followed by the
		// app key.
		String fields = "YOUR_APP_KEY860000000000001Android0.0.0.0" + Build.VERSION.RELEASE + "1.0400400320470";
		assertEquals(hex("SHA-1", fields + "MOBILE"), params.pcheck);
		assertEquals(hex("MD5", params.pcheck + "YOUR_APP_KEY"), params.icheck);
		params.net = "WIFI";
		// After net changes, createCheck recomputes both values from the current fields.
		params.createCheck();
		assertEquals(hex("SHA-1", fields + "WIFI"), params.pcheck);
		assertEquals(hex("MD5", params.pcheck + "YOUR_APP_KEY"), params.icheck);
	}
}
