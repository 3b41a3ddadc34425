/*
 * Collects the query parameters and headers for one HTTP request as parallel key and value lists,
 * and also carries image, width and height name-value lists and a file path. The constructor
 * preloads common client fields: user id, token, app name, channel, platform, versions, device
 * model, OS release, screen size and network type. Callers add or remove pairs, then walk them by
 * position using size(), getKey(i) and getValue(i), or the header equivalents.
 */
package com.lantania.mba.network;

import android.os.Build;
import android.text.TextUtils;

import com.lantania.mbabao.R;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.utils.PreferenceUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HttpParameters {
	/**
	 * mKeys and mValues are parallel: entry i of one belongs to entry i of the other. Every add
	 * and remove changes both at the same index. Duplicate keys are kept in insertion order.
	 */
	private ArrayList<String> mKeys = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();
	
	private ArrayList<String> mHeaderKeys = new ArrayList<String>();
	private ArrayList<String> mHeaderValues = new ArrayList<String>();
	
	/**
	 * These three lists are separate from the key/value pairs. add, remove, clear and addAll never
	 * touch them. The getters return the lists themselves, so a caller's edits change this object.
	 */
	private ArrayList<BasicNameValuePair> image = new ArrayList<BasicNameValuePair>();
    private ArrayList<BasicNameValuePair> width = new ArrayList<BasicNameValuePair>();
    private ArrayList<BasicNameValuePair> height = new ArrayList<BasicNameValuePair>();
    
    private String filePath;

	//http请求的参数.
	public HttpParameters(){
		// add() drops empty values. If a preference lookup returns its "" fallback, that pair is
		// skipped, so app_token or the version fields can be absent from the request.
		add("share_userid", PreferenceUtil.getInstance().getString("user_id", "0"));
		add("app_token", PreferenceUtil.getInstance().getString("app_token", ""));
        
        add("app_Name", MBAApplication.getInstance().getResources().getString(R.string.app_name));
        add("app_channel", MBAApplication.getInstance().getResources().getString(com.lantania.mbabao.R.string.mta_value));
        add("app_platform", "Android");
        add("app_Version", PreferenceUtil.getInstance().getString("app_version", ""));
        add("app_build_Version",PreferenceUtil.getInstance().getString("app_version_code", ""));
        add("app_deviceModel", Build.MODEL);
        add("app_phoneVersion", android.os.Build.VERSION.RELEASE);
        // Height comes first, so a 1080x1920 portrait screen gives "1920*1080".
        add("app_resolution", MBAApplication.getScreenHeight() + "*" + MBAApplication.getScreenWidth());
        // The network type is read once, when the object is built. A long-lived instance keeps the
        // type from its creation time.
        add("app_network", NetStateManager.getCurrentNetType(MBAApplication.getInstance()));
		
	}
	
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

	/**
	 * A null or empty key or value adds nothing: add("q", "") leaves both lists unchanged.
	 */
	public void add(String key, String value) {
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
			mKeys.add(key);
			mValues.add(value);
		}
	}
	
	public void addHeader(String key, String value) {
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
			mHeaderKeys.add(key);
			mHeaderValues.add(value);
		}
	}
	
	/**
	 * The numeric overloads skip the emptiness check, so a null or empty key is stored. The value
	 * is never empty: add("page", 0) stores "0".
	 */
	public void add(String key, int value) {
		mKeys.add(key);
		mValues.add(String.valueOf(value));
	}
	
	public void addHeader(String key, int value) {
		mHeaderKeys.add(key);
		mHeaderValues.add(String.valueOf(value));
	}
	
	public void add(String key, long value){
		mKeys.add(key);
		mValues.add(String.valueOf(value));
	}
	
	public void addHeader(String key, long value){
		mHeaderKeys.add(key);
		mHeaderValues.add(String.valueOf(value));
	}
	
	/**
	 * Only the first entry with this key is removed, and later duplicates remain. An unknown key
	 * does nothing.
	 */
	public void remove(String key){
		int firstIndex = mKeys.indexOf(key);
		if(firstIndex >= 0){
			mKeys.remove(firstIndex);
			mValues.remove(firstIndex);
		}
	}
	
	public void removeHeader(String key){
		int firstIndex = mHeaderKeys.indexOf(key);
		if(firstIndex >= 0){
			mHeaderKeys.remove(firstIndex);
			mHeaderValues.remove(firstIndex);
		}
	}
	
	/**
	 * Only the upper bound is checked. A negative index reaches ArrayList.remove, which throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int i){
		if(i < mKeys.size()){
			mKeys.remove(i);
			mValues.remove(i);
		}
	}
	
	public void removeHeader(int i){
		if(i < mHeaderKeys.size()){
			mHeaderKeys.remove(i);
			mHeaderValues.remove(i);
		}
	}
	
	private int getLocation(String key){
		if(mKeys.contains(key))return mKeys.indexOf(key);
		else return -1;
	}
	
	private int getHeaderLocation(String key){
		if(mHeaderKeys.contains(key))return mHeaderKeys.indexOf(key);
		else return -1;
	}
	
	/**
	 * An out-of-range index returns "", while getValue(int) returns null in the same case.
	 */
	public String getKey(int i){
		if(i >= 0 && i < mKeys.size()) return mKeys.get(i);
		else return "";
	}
	
	public String getHeaderKey(int i){
		if(i >= 0 && i < mHeaderKeys.size()) return mHeaderKeys.get(i);
		else return "";
	}
	
	/**
	 * With duplicate keys, this returns the value of the first match. An absent key returns null.
	 */
	public String getValue(String key){
		int i = getLocation(key);
		if(i >= 0 && i< mKeys.size())return mValues.get(i);
		else return null;
	}
	
	public String getHeaderValue(String key){
		int i = getHeaderLocation(key);
		if(i >= 0 && i< mHeaderKeys.size())return mHeaderValues.get(i);
		else return null;
	}

	public String getValue(int position){
		if(position >= 0 && position < mKeys.size())return mValues.get(position);
		else return null;
	}
	
	public String getHeaderValue(int position){
		if(position >= 0 && position < mHeaderKeys.size())return mHeaderValues.get(position);
		else return null;
	}
	
	public int size(){
		return mKeys.size();
	}
	
	public int headerSize() {
		return mHeaderKeys.size();
	}
	
	/**
	 * Only the key/value pairs are copied, not headers, images or the file path. Each copy goes
	 * through add(String, String), so pairs with an empty key or value are dropped. Both objects
	 * hold the constructor defaults, so those keys end up twice, and getValue(key) returns this
	 * object's copy.
	 */
	public void addAll(HttpParameters params) {
		for(int i = 0 ; i < params.size() ; i++){
			String key = params.getKey(i);
			String value = params.getValue(i);
			add(key, value);
		}
	}
	
	/**
	 * This also removes the constructor defaults; headers are kept.
	 */
	public void clear(){
		mKeys.clear();
		mValues.clear();
	}
	
	public void clearHeader() {
		mHeaderKeys.clear();
		mHeaderValues.clear();
	}
	
	public void addInamgeList(BasicNameValuePair map) {
        this.image.add(map);
    }

    public void addWidthList(BasicNameValuePair map) {
        this.width.add(map);
    }

    public void addHeightList(BasicNameValuePair map) {
        this.height.add(map);
    }

    public ArrayList<BasicNameValuePair> getImage() {
        return image;
    }

    public ArrayList<BasicNameValuePair> getWidth() {
        return width;
    }

    public ArrayList<BasicNameValuePair> getHeight() {
        return height;
    }
}
