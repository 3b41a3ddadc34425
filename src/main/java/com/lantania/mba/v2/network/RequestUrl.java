/*
 * Base API endpoint strings: HOTS_URL ends with "?" for appending queries, while HOTS_URL1 does
 * not.
 */
package com.lantania.mba.v2.network;

public class RequestUrl {
	public static final String HOTS_URL = "http://app.apihost.example/mba/api/v1/?";

    public static final String HOTS_URL1 = "http://app.apihost.example/mba/api/v1/";
}
