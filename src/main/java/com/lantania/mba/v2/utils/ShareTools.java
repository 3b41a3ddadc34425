/*
 * Sends share content to ShareSDK platforms. Each method fills a ShareParams, looks up the
 * platform by name, enables SSO, attaches the listener given at construction and calls share. The
 * constructor initializes ShareSDK, so an instance must exist before any share call. Most methods
 * swallow exceptions, so results reach callers only through the listener. initDouban differs: it
 * downloads the image on a background thread, saves it to the cache directory and shares the local
 * file path.
 */
package com.lantania.mba.v2.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.sina.weibo.SinaWeibo.ShareParams;
import cn.sharesdk.youdao.YouDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShareTools {
	/**
	 * Receives the platform callbacks for every share started through this instance.
	 */
	private PlatformActionListener listener = null;

	public ShareTools(Context context, PlatformActionListener listener) {
		this.listener = listener;
		ShareSDK.initSDK(context);
	}

	public void initYouDao(String title, String content, String imgPath,
			String url) {
		try {
			LogUtil.getInstance().e("title");
			// A null or empty title becomes "", so the title passed on is never null.
			if (TextUtils.isEmpty(title)){
				title = "";
			}
			ShareParams sp = new ShareParams();
			sp.setTitle(title);
			// The url is appended straight after the content with no separator, so content "abc"
			// and url "u" give the text "abcu".
			sp.setText(content + url);
			sp.setImageUrl(imgPath);

			Platform qzone = ShareSDK.getPlatform(YouDao.NAME);
			qzone.SSOSetting(true);
			qzone.setPlatformActionListener(listener);
			qzone.share(sp);

		} catch (Exception e) {
		}

	}
	
	public void initEvernote(String title, String content, String imgPath,
			String url) {
		try {
			ShareParams sp = new ShareParams();
			sp.setTitle(title);
			sp.setText(content + url);
			sp.setImageUrl(imgPath);

			Platform qzone = ShareSDK.getPlatform(Evernote.NAME);
			qzone.SSOSetting(true);
			qzone.setPlatformActionListener(listener);
			qzone.share(sp);

		} catch (Exception e) {
		}

	}

	/**
	 * Unlike the other senders, this one catches no exceptions, so they propagate to the caller.
	 */
	public void initSinaWeiBo(String title, String content, String imgPath,
			String url) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setText(title + url);
		sp.setImageUrl(imgPath);

		Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
		qzone.SSOSetting(true);
		qzone.setPlatformActionListener(listener);
		qzone.share(sp);
	}

	/**
	 * Returns at once; the download, the file write and the share all run on a new thread.
	 */
	public void initDouban(final String title, final String content, final String imgPath,
			final String url) {
		new Thread(new Runnable() {
			public void run() {
				boolean closeStream = false;
				InputStream in = null;
				try {
					final HttpGet http = new HttpGet(imgPath);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response;
					// BufferedHttpEntity reads the whole body into memory, so the stream below no
					// longer depends on the open connection.
					response = httpclient.execute(http);
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
							response.getEntity());
					in = bufHttpEntity.getContent();
				} catch (Exception e) {
					try {
						if (closeStream)
							in.close();
					} catch (Exception e1) {
					}

				}
				// If the download failed, in stays null and nothing is shared.
				if (in != null) {
					try {
						// The millisecond timestamp gives each download its own file name, and
						// missing parent directories are created before the file.
						File f2 = new File(Utils.getCachePath(), "small"
								+ System.currentTimeMillis() + ".png");
						String basePath = f2.getParent();
						File basePathFile = new File(basePath);
						if (!basePathFile.exists()) {
							basePathFile.mkdirs();
						}
						f2.createNewFile();
						FileOutputStream fileout = new FileOutputStream(f2);
						byte[] buffer = new byte[4096];
						int count;
						while ((count = in.read(buffer)) != -1) {
							fileout.write(buffer, 0, count);
						}
						fileout.flush();
						fileout.close();
						ShareParams sp = new ShareParams();
						sp.setTitle(title);
						sp.setText(content + url);
						// Shares the saved local file rather than the remote image address.
						sp.setImagePath(f2.getAbsolutePath());

						Platform weibo = ShareSDK.getPlatform(Douban.NAME);
						weibo.SSOSetting(true);
						weibo.setPlatformActionListener(listener);
						weibo.share(sp);
					} catch (Exception e) {

					}
				}

			}
		}).start();

	}

	public void initWX(String platform, String title, String content,
			String imgPath, String url) {
		try {
			ShareParams sp = new ShareParams();
			// SHARE_WEBPAGE together with setUrl makes this a webpage share pointing at url, with
			// imgPath as its image.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setText(content);
			sp.setImageUrl(imgPath);
			sp.setUrl(url);
			Platform qzone = ShareSDK.getPlatform(platform);
			qzone.SSOSetting(true);
			qzone.setPlatformActionListener(listener); // 设置分享事件回调
			qzone.share(sp);
			return;
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化分享
	 */
	public void initShare(String platform, String title, String content,
			String imgPath, String titleUrl) {
		try {
			ShareParams sp = new ShareParams();
			sp.setTitle(title);
			sp.setText(content);
			// titleUrl is the link attached to the title; no separate url is set in this variant.
			sp.setTitleUrl(titleUrl);
			sp.setImageUrl(imgPath);
			Platform qzone = ShareSDK.getPlatform(platform);
			qzone.SSOSetting(true);
			qzone.setPlatformActionListener(listener); // 设置分享事件回调
			qzone.share(sp);
			return;
		} catch (Exception e) {
		}
	}
}
