/*
 * Plays one asset at a time through a single, lazily created MediaPlayer held by a process-wide
 * singleton. playBackgroundMusic calls end() first, because reset() returns the player to the idle
 * state, the only state in which setDataSource is accepted. end() keeps the player for reuse,
 * while destroy() releases it; the next play then builds a new one.
 */
package com.elrolor.timepiece.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 背景音乐（单例）：播放 assets 中的主题音乐和提示音。
 */
public class BackgroundMusic {

	private static BackgroundMusic backgroundMusic = null;
	private final String TAG = "BackgroundMusic";
	private Context mContext;
	private MediaPlayer mediaPlayer;

	private BackgroundMusic(Context context) {
		// Holding the application context keeps the long-lived singleton from pinning an Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized BackgroundMusic getInstance(Context context) {
		if (backgroundMusic == null) {
			backgroundMusic = new BackgroundMusic(context);
		}
		return backgroundMusic;
	}

	// 停止正在播放的音乐，播放 assets 中的 path，isLoop 为 true 时循环播放。
	public void playBackgroundMusic(String path, boolean isLoop) {
		end();
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		try {
			AssetFileDescriptor fd = mContext.getAssets().openFd(path);
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.setLooping(isLoop);
			// prepare() is synchronous, so the calling thread blocks until the asset is ready to
			// play.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "play " + path + " failed", e);
		}
	}

	public void end() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void destroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
