/*
 * Stand-in for the outside package com.tencent.mm.sdk.modelpay (WeChat SDK), written from the
 * app's calls. The fields of a WeChat pay request; the stand-in never sends it.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
