/*
 * Thin wrapper over ShareSDK for sharing to social platforms. The constructor initialises the SDK
 * with the given context and keeps one PlatformActionListener, which every share method attaches
 * to its platform, so the results of all shares reach the same listener. Each method fills a
 * SinaWeibo.ShareParams, looks the platform up by name, turns on SSO authorisation and calls
 * share. initDouban first downloads to a local cache file on its own thread.
 */
package com.lantania.mba.utils;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShareTools {

	private PlatformActionListener listener = null;

	// 初始化分享
	public ShareTools(Context Cx, PlatformActionListener listener) {
		this.listener = listener;
		ShareSDK.initSDK(Cx);
	}

	// 新浪微博
	public void initSinaWeiBo(String title, String text, String imageUrl,
			String url) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// 按快捷方式需要填充的内容
		sp.setTitle(title);
		// The posted text is the title followed directly by url, with no separator.
		sp.setText(title + url);
		sp.setImageUrl(imageUrl);
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 授权登录,无论是sso或网页授权，均由该方法发起授权
		sina.SSOSetting(true); // false不使用SSO授权
		sina.setPlatformActionListener(listener);
		// 执行分享
		sina.share(sp);
	}

	// 豆瓣：先下载图片到缓存，再以本地图片分享
	public void initDouban(final String title, final String text,
			final String imageUrl, final String url) {
		// The download runs on a new thread because Android rejects network calls on the main
		// thread; share is then called from that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean isCache = false;
				InputStream in = null;
				try {
					HttpGet http = new HttpGet(url);
					HttpClient client = new DefaultHttpClient();
					HttpResponse response;
					response = client.execute(http);
					HttpEntity entity = response.getEntity();
					// BufferedHttpEntity reads the whole response body into memory, so the stream
					// read below does not depend on the open connection.
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
							entity);

					in = bufferedHttpEntity.getContent();
				} catch (Exception e) {
					if (isCache) {
						try {
							in.close();
						} catch (Exception e1) {
						}
					}
					// Any download failure ends the thread here, without sharing and without
					// calling the listener.
					return;
				}
				try {
					if (in != null) {
						// The millisecond timestamp in the name keeps repeated shares from
						// overwriting one another's file.
						File file = new File(Utils.getCachePath(), "small"
								+ System.currentTimeMillis() + ".png");

						// 若目录不存在则创建
						String path = file.getParent();
						File f = new File(path);
						if (!f.exists()) {
							f.mkdirs();
						}

						file.createNewFile();
						FileOutputStream fileout = null;

						fileout = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int len;
						// Copies in 4096-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = in.read(buf)) != -1) {
							fileout.write(buf, 0, len);
						}
						fileout.flush();
						fileout.close();

						SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
						// 按快捷方式需要填充的内容
						sp.setTitle(title);
						sp.setText(text + url);
						// 填充分享图片的地址，如果设置了sp.setImagePath，则可以不用设置sp.setImageUrl
						sp.setImagePath(file.getAbsolutePath());
						Platform sina = ShareSDK.getPlatform(Douban.NAME);
						// 授权登录,无论是sso或网页授权，均由该方法发起授权
						sina.SSOSetting(true); // false不使用SSO授权
						sina.setPlatformActionListener(listener);
						// 执行分享
						sina.share(sp);
					}
				} catch (Exception e) {

				}

			}
		}).start();

	}

	// 微信平台
	public void initWX(String platform, String title, String text,
			String imageUrl, String url) {
		try {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// 按快捷方式需要填充的内容
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setText(text);
			sp.setImageUrl(imageUrl);
			sp.setUrl(url);
			Platform sina = ShareSDK.getPlatform(platform);
			// 授权登录,无论是sso或网页授权，均由该方法发起授权
			sina.SSOSetting(true); // false不使用SSO授权
			sina.setPlatformActionListener(listener);
			// 执行分享
			sina.share(sp);
		} catch (Exception e) {
		}
	}

	// 指定平台分享
	public void initShare(String platform, String title, String text,
			String imageUrl, String url) {
		try {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// 按快捷方式需要填充的内容
			sp.setTitle(title);
			sp.setText(text);
			// Here the link goes in as the title URL, whereas initWX sets it with setUrl.
			sp.setTitleUrl(url);
			// 填充分享图片的地址，如果设置了sp.setImagePath，则可以不用设置sp.setImageUrl
			sp.setImageUrl(imageUrl);
			Platform sina = ShareSDK.getPlatform(platform);
			// 授权登录,无论是sso或网页授权，均由该方法发起授权
			sina.SSOSetting(true); // false不使用SSO授权
			sina.setPlatformActionListener(listener);
			// 执行分享
			sina.share(sp);
		} catch (Exception e) {
		}
	}
}
