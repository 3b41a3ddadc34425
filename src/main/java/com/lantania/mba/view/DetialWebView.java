/*
 * A WebView that wraps an HTML fragment in a styled page, sets text size from the stored
 * detialSize preference and decides where each tapped link goes. The page colours follow
 * SkinBuilder's night flag. setText builds and loads the page and starts a background thread that
 * collects image links into imgUrl; refreshText rebuilds the page from the text that setText
 * stored. The nested client shows pic: links in ShowPicDialog along with the collected list,
 * passes example-app: links to the UrlLoadingListener and sends all other links to an external
 * ACTION_VIEW activity.
 */
package com.lantania.mba.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantania.mba.dialog.ShowPicDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class DetialWebView extends WebView{
	
	/**
	 * Filled by configure and reused by refreshSize, so size changes go to the same settings
	 * object.
	 */
	private WebSettings webSettings;
	private Context mContext;
	public DetialWebView(Context context) {
		super(context);
		this.mContext=context;
		configure();
	}
	public DetialWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		configure();
	}
	public DetialWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		configure();
	}
	
	/**
	 * The last fragment passed to setText; refreshText wraps it again.
	 */
	private String text;
	/**
	 * Both backgrounds have zero alpha, so whatever is behind the WebView shows through; only the
	 * body text colour differs between day and night, and links use aFont in both.
	 */
	private String  backgroundNight="#00000000";
	private String background="#00000000";
	private String font="#444444";
	private String fontNight="#cccccc";
	private String aFont="#0085E9";
	
	/**
	 * Image URLs from the current page, passed to ShowPicDialog so it has the whole set; each
	 * setText replaces it with a new list.
	 */
	private ArrayList<String> imgUrl=new ArrayList<String>();
	
	public void setText(String text) {
		this.text = text;
		final StringBuffer sb=new StringBuffer();
		sb.append("<html>");
		sb.append("<head>");
		if(SkinBuilder.isNight()){
			sb.append("<style>body{background-color:"+backgroundNight+";color:"+fontNight+";}a{color:"+aFont+";}</style>");
		}else{
			sb.append("<style>body{background-color:"+background+";color:"+font+";}a{color:"+aFont+";}</style>");
		}
		// Defines scrollIndex, which scrolls the element with the given id into view; refreshText
		// leaves this script out.
		sb.append("	<script>	function scrollIndex(params){var div1Obj=document.getElementById(params); div1Obj.scrollIntoView(true); var top=div1Obj.scrollTop; alert(params);}</script>");
		sb.append("</head>");
		sb.append("<body>");
		sb.append(text);
		sb.append("</body>");
		sb.append("</html>");
		
		final ArrayList<String> urls=new ArrayList<String>();
		// The field points at the new list at once while the thread below adds to it.
		imgUrl=urls;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Document doc=Jsoup.parse(sb.toString());
				Elements imgElements=doc.getElementsByTag("a");
				int len=imgElements.size();
				for(int i=0;i<len;i++){
					String img=imgElements.get(i).attr("href");
					if(!TextUtils.isEmpty(img)){
						if(img.startsWith("pic:http:/")){
							urls.add(img.replace("pic:", ""));
						}
					}
				}	
			}
		}).start();
		
		// With a null MIME type the WebView treats the data as text/html; relative links resolve
		// against this base and so reach the client's example-app: branch.
		this.loadDataWithBaseURL("example-app://example.co.uk/", sb.toString(), null, "utf-8", null);
	}
	
	public void refreshText(){
		StringBuffer sb=new StringBuffer();
		sb.append("<html>");
		sb.append("<head>");
		if(SkinBuilder.isNight()){
			sb.append("<style>body{background-color:"+backgroundNight+";color:"+fontNight+";}a{color:"+aFont+";}</style>");
		}else{
			sb.append("<style>body{background-color:"+background+";color:"+font+";}a{color:"+aFont+";}</style>");
		}
		sb.append("</head>");
		sb.append("<body>");
		sb.append(text);
		sb.append("</body>");
		sb.append("</html>");
		this.loadDataWithBaseURL("example-app://example.co.uk/", sb.toString(), "text/html", "utf-8", null);
	}
	
	/**
	 * Maps the preference to a text size: 1 smaller, 2 normal (the default), 3 and 4 a 125% or
	 * 150% text zoom on API 14 and above, otherwise the older LARGER or LARGEST enum; any other
	 * value leaves the current size unchanged.
	 */
	public void refreshSize(){
		int detialSize=PreferenceUtil.getInstance().getInt("detialSize", 2);
		if(detialSize==1){
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		}else if(detialSize==2){
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}else if(detialSize==3){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				webSettings.setTextZoom(125);
			}else{
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
			}
		}else if(detialSize==4){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				webSettings.setTextZoom(150);
			}else{
				webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void configure(){
		webSettings = this.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		setEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		setWebViewClient(new MyWebChromeClient());
		int detialSize=PreferenceUtil.getInstance().getInt("detialSize", 2);
		if(detialSize==1){
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		}else if(detialSize==2){
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}else if(detialSize==3){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				webSettings.setTextZoom(125);
			}else{
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
			}
		}else if(detialSize==4){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				webSettings.setTextZoom(150);
			}else{
				webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			}
		}
	}
	
	public class MyWebChromeClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("pic:")){
				String s=url.replaceAll("pic:", "");
				ShowPicDialog dialog=new ShowPicDialog(mContext, s.replaceAll("pic:", ""),imgUrl);
				dialog.show();
			}else if(url.startsWith("example-app:")){
				try {
					String strURL=URLDecoder.decode(url.replaceAll("example-app://example.co.uk/wiki/", ""), "utf-8");
					listener.loading(strURL,view);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}else{
				// Other schemes open in an external browsable activity; if none can handle the
				// URL, the exception is printed and the tap does nothing.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}
	
	/**
	 * Receives the decoded path of an in-app link together with the WebView it was tapped in.
	 */
	public interface UrlLoadingListener{
		void loading(String url,WebView view);
	}
	
	private UrlLoadingListener listener;
	public void setUrlLoadingListener(UrlLoadingListener listener){
		this.listener=listener;
	}
	
	
}
