/*
 * Plays one audio clip at a time from a url while showing a playing animation on the tapped
 * ImageView. Starting another clip resets the previous view's icon and releases the previous
 * player first. Static fields tie the player, the view and its animation together, and destroy
 * clears them after playback ends.
 */
package com.lantania.mba.v2.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.lantania.mbabao.R;

import java.io.IOException;

public class SpeechUtils {

	/**
	 * The static fields keep a reference to the current view until destroy runs.
	 */
	private static ImageView iView;
	private static AnimationDrawable animationDrawable;
	private static MediaPlayer mp;

	public static void destroy() {
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
		if (iView != null) {
			animationDrawable.stop();
			iView.setImageResource(R.drawable.icon_vol_no);
			iView = null;
		}
	}

	public static void start(String url, ImageView imageView) {
		if (iView != null) {
			// reset the icon of the previously playing view
			iView.setImageResource(R.drawable.icon_vol_no);
		}
		iView = imageView;
		iView.setImageResource(R.anim.playing_animation);
		// The cast works only because the resource set just above is an animation drawable.
		animationDrawable = (AnimationDrawable) iView.getDrawable();
		animationDrawable.start();
		LogUtil.getInstance().e("SpeechUtils = " + url);
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
		try {
			mp = new MediaPlayer();
			mp.setDataSource(url);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					destroy();
				}
			});

			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Prepares in the background; playback begins in onPrepared, and onCompletion calls
			// destroy to restore the idle icon.
			mp.prepareAsync();
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			// The toast text means "Playback failed".
			Utils.toast("播放失败");
		}
	}
}
