/*
 * Stand-in for the outside package com.tencent.mm.sdk.modelbase (WeChat SDK), written from the
 * app's calls. The base of an answer from WeChat. The stand-in never makes one, since WeChat is
 * never there to answer.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
