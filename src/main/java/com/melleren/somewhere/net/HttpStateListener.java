package com.melleren.somewhere.net;

/**
 * Http状态监听器
 */
public interface HttpStateListener
{
    /**
     * 发生状态改变
     * @param httpState
     * @param reasonCode 原因代码
     * @param channelId 线程ID
     * @param requestId 请求Id
     */
    public void handleHttpStateChange(HttpState httpState,int reasonCode, int channelId,int requestId);
    
    /**
     * 通知Http响应完成
     * @param requestId 请求Id 
     */
    public void notifyHttpRequestFinished(int requestId);
    
    /**
     *  通知Http请求已发出（若消息，则是消息发出）
     * @param requestId 请求Id 
     */
    public void notifyHttpRequestStarted(int requestId);
}
