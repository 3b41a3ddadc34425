/*
 * Base request addresses; the first ends in '?' so a query string can be appended directly.
 */
package com.lantania.mba.network;

/**
 * RequestUrl请求地址
 * 
 */
public class RequestUrl {

	public static final String HOTS_URL = "http://api.studyapp.example/v1.4/?";
	public static final String HOTS_URL1 = "http://app.studyportal.example/mba/api/v1/";

}
