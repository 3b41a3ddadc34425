package com.lantania.mba.v2.network;

/**
 * 网上接口回调
 */
public interface MBACallback {

    /**
     * ture:接口有效 false:接口无效，取消当前请求
     * 
     * @return
     */
    public boolean isValidate();

    /**
     * 
     * @param requestId
     *            请求ID
     * @param data
     *            服务器的返回数据，可能是空.
     */
    public void onSuccess(int requestId, Object data);

    /**
     * requestId tells which request failed, as in onSuccess.
     */
    public void onException(int requestId, Throwable error);

}
