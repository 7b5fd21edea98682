package com.elrolor.timepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elrolor.timepiece.http.HttpManager;
import com.elrolor.timepiece.service.BackgroundMusic;
import com.elrolor.timepiece.service.ShowAdvertise;
import com.elrolor.timepiece.utils.Constants;
import com.elrolor.timepiece.utils.ReadThread;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the start: a process that starts clean, the phone's device
 * id, network and MediaPlayer's media info, time that passes, and the stand-in ad server from stubs/.
 */
public class Host {

	/** The asset that MediaPlayer was last given. */
	static String lastMusic;
	static Process adServer;
	static final List<String> adServerLog = Collections.synchronizedList(new ArrayList<String>());

	/** Clears what Robolectric keeps from test to test but a new process would not have. */
	static void newProcess() {
		ReflectionHelpers.setStaticField(ReadThread.class, "single", null);
		ReflectionHelpers.setStaticField(ShowAdvertise.class, "showAdvertise", null);
		ReflectionHelpers.setStaticField(BackgroundMusic.class, "backgroundMusic", null);
		ReflectionHelpers.setStaticField(HttpManager.class, "instance", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "isMainPage", true);
		ReflectionHelpers.setStaticField(MainActivity.class, "currentTheme", -1);
		ReflectionHelpers.setStaticField(MainActivity.class, "isExit", false);
		Constants.setTimerStatus(Constants.PREPARE);
		final Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				for (String name : context.getAssets().list("")) {
					if (name.endsWith(".mp3") && source.equals(DataSource.toDataSource(
							"asset@" + context.getAssets().openFd(name).getStartOffset()))) {
						lastMusic = name;
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// The ring lasts a second, the theme music an hour (ShadowMediaPlayer spins on a looping end).
			return new ShadowMediaPlayer.MediaInfo("appring.mp3".equals(lastMusic) ? 1000 : 3600000, 0);
		});
	}

	/** The asset playing now, or null. */
	static String playing() {
		return BackgroundMusic.getInstance(RuntimeEnvironment.getApplication())
				.isBackgroundMusicPlaying() ? lastMusic : null;
	}

	/** Runs what the main looper holds now. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets ms of real time and of clock time pass, the main looper running. */
	static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			step();
		}
	}

	static void waitUntil(BooleanSupplier condition, long ms) {
		for (long t = 0; !condition.getAsBoolean(); t += 100) {
			assertTrue("still waiting after " + ms + " ms", t < ms);
			step();
		}
	}

	private static void step() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Starts stubs/AdServer.java on 127.0.0.1:80; stubs/hosts points the ad hosts at it. */
	static void startAdServer(final boolean echo) throws IOException {
		adServerLog.clear();
		adServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/AdServer.java").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(adServer.getInputStream()));
		assertEquals("ad server listening on 127.0.0.1:80", out.readLine());
		new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					adServerLog.add(line);
					if (echo) {
						System.out.println("[ad server] " + line);
					}
				}
			} catch (IOException e) {
				// the server has stopped
			}
		}).start();
	}

	static void stopAdServer() throws InterruptedException {
		if (adServer != null) {
			adServer.destroy();
			adServer.waitFor();
			adServer = null;
		}
	}

	/** The ad server's first line that starts with the prefix, or null. */
	static String adServerSaw(String prefix) {
		synchronized (adServerLog) {
			for (String line : adServerLog) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
		}
		return null;
	}
}
