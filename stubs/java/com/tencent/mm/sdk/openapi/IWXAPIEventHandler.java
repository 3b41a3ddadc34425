/*
 * Stand-in for the outside package com.tencent.mm.sdk.openapi (WeChat SDK), written from the
 * app's calls. Receives WeChat's requests and answers; the stand-in never calls it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
