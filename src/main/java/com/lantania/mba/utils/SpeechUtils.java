/*
 * Plays one audio URL at a time through a single static MediaPlayer while animating the ImageView
 * that started it. start restores the previous view's idle icon, animates the new view, releases
 * any earlier player and prepares the new one asynchronously. destroy, which also runs on
 * completion, releases the player and restores the idle icon.
 */
package com.lantania.mba.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.lantania.mbabao.R;

import java.io.IOException;

public class SpeechUtils {

	private static MediaPlayer mp;
	private static ImageView iView;
	private static AnimationDrawable animationDrawable;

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

	public static void start(String urls, ImageView imageView) {
		// 还原上一个播放中的图标
		if (iView != null) {
			iView.setImageResource(R.drawable.icon_vol_no);
		}

		iView = imageView;
		// The playing_animation resource must inflate to an AnimationDrawable, or the cast on the
		// next line throws.
		iView.setImageResource(R.anim.playing_animation);
		animationDrawable = (AnimationDrawable) iView.getDrawable();
		animationDrawable.start();

		LogUtil.getInstance().e("SpeechUtils = " + urls);
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;

		}
		try {
			mp = new MediaPlayer();
			mp.setDataSource(urls);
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
			// prepareAsync returns at once and playback starts in onPrepared, so a slow URL does
			// not block the caller.
			mp.prepareAsync();
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			Utils.toast("播放失败");
		}
	}

}
