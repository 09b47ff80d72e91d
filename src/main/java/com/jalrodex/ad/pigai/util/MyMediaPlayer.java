/*
 * Plays audio through one shared MediaPlayer held by a lazily created singleton, so starting a
 * clip cuts off whatever was playing. Both play overloads reset the player, set the path, then
 * prepare asynchronously for network sources (code 0) or synchronously for local files (code 1);
 * any other code sets the source but never starts playback. The animated overload ties an
 * AnimationDrawable to playback: it loops while the clip plays and is switched to one-shot on
 * completion, on error and when an exception is thrown. The stopPlay overloads stop and reset the
 * player, except the two-argument one, which only ends the animation loop.
 */
package com.jalrodex.ad.pigai.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * mediaplay的工具
 */
public class MyMediaPlayer {
	protected static final String TAG = "MyMediaPlayer";
	/**
	 * Reused for every clip; reset returns it to idle between clips.
	 */
	private MediaPlayer mediaPlayer;
	private static MyMediaPlayer instance;

	private MyMediaPlayer() {
		mediaPlayer = new MediaPlayer();
	}

	public static MyMediaPlayer getInstance() {
		if (instance == null) {
			synchronized (MyMediaPlayer.class) {
				if (instance == null) {
					instance = new MyMediaPlayer();
				}
			}
		}
		return instance;

	}

	/**
	 * 
	 * @param path
	 *            播放声音的路径
	 * @param code
	 *            0:播放网络声音 1:播放本地声音
	 */
	public void play(String path, int code) {

		try {
			// Listeners are installed again on each call, replacing the previous ones; returning
			// false makes MediaPlayer call the completion listener after the error as well.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG, "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Reset after the clip ends so the next play can set a new source.
					mediaPlayer.reset();
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// setDataSource needs an idle player, so the player is reset first. If it throws, the
			// catch resets the player.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);

			if (code == 0) {
				Logger.i(TAG, "播放网络");
				// prepareAsync returns at once; the prepared listener set next starts playback
				// once buffering finishes.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();

					}
				});
			} else if (code == 1) {
				Logger.i(TAG, "播放本地");
				// prepare blocks until the local file is ready, so start can follow directly.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}

		} catch (Exception e) {
			// A bad path or a player in the wrong state lands here, and reset returns it to idle
			// for the next call.
			mediaPlayer.reset();
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param path
	 *            要播放的音频
	 * @param code
	 *            0:播放网络声音 1:播放本地声音
	 * @param animationDrawable
	 *            动图资源
	 */
	public void play(String path, int code, final AnimationDrawable animationDrawable) {

		try {
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG, "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					// One-shot makes the looping frame animation stop after its current pass.
					animationDrawable.setOneShot(true);
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
					animationDrawable.setOneShot(true);
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// As in play(path, code): a recording still playing is stopped, so this one plays.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);

			if (code == 0) {
				Logger.i(TAG, "播放网络");
				// Looping is switched on and setVisible(true, true) restarts the animation from
				// its first frame.
				animationDrawable.setOneShot(false);
				animationDrawable.setVisible(true, true);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();

					}
				});
			} else if (code == 1) {
				Logger.i(TAG, "播放本地");
				animationDrawable.setOneShot(false);
				animationDrawable.setVisible(true, true);
				mediaPlayer.prepare();

				mediaPlayer.start();
			}

		} catch (Exception e) {
			mediaPlayer.reset();
			if (animationDrawable != null) {
				animationDrawable.setOneShot(true);
			}
			e.printStackTrace();
		}
	}

	/**
	 * 直接停止播放
	 */
	public void stopPlay() {

		if (mediaPlayer != null) {
			// Reset after stop returns the player to idle so a later play can set a source.
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	/**
	 * 停止播放带动画的
	 * 
	 * @param animationDrawable
	 *            带动图的资源文件
	 */
	public void stopPlay(AnimationDrawable animationDrawable) {
		if (animationDrawable != null) {
			// Only an animation that is still running is switched to one-shot.
			if (animationDrawable.isRunning()) {
				animationDrawable.setOneShot(true);
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	/**
	 * 停止播放带动画的
	 * 
	 * @param animationDrawable
	 *            带动图的资源文件
	 */
	public void stopPlay(AnimationDrawable animationDrawable, int code) {
		// The player is left alone here; only the animation loop is ended.
		if (animationDrawable != null) {
			animationDrawable.setOneShot(true);
		}
	}

}
