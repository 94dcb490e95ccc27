package com.melleren.somewhere.net;

/**
 * HTT状态枚举
 */
public enum HttpState
{
    /**
     * 成功
     */
    Ok,
    
    /**
     * 网络还未连接
     */
    NotConnected,
    
    /**
     * 连接中
     */
    Connecting,
    
    /**
     * 连接成功
     */
    Connected,
    
    /**
     * 连接失败
     */
    ConnectFail,
    
    /**
     * 网络被更换
     */
    ConnectStyleUpd,

    /**
     * 响应超时
     */
    ResponseTimeOut,
    
    /**
     * Http异常
     */
    HttpException,

    /**
     * Http消息异常
     */
    HttpMsgErr,

    /**
     * 命令被取消
     */
    CmdCancel,

    /**
     * 不支持当前操作
     */
    NotSupported,
    
    /**
     * Url错误
     */
    UrlErr,
    
    /**
     * Post数据错误
     */
    PostDataErr,
    
    /**
     * Socket异常
     */
    SocketNullPointer;
}
