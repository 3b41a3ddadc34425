/*
 * Stand-in for the outside package com.tencent.mm.sdk.modelbase (WeChat SDK), written from the
 * app's calls. The base of a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
