/*
 * Spreads HTTP requests over four HttpLib channels, which the constructor creates with ids 0 to 3.
 * Each POST is built into an HttpRequest and queued on an idle channel, or else on the one with
 * the fewest pending requests. Connection mode, network-change notices, stop, logout and message
 * cancellation are passed to every channel in list order. Cancel results are summed across
 * channels, and the statistics methods go to the shared HttpDataState instance.
 */
package com.melleren.somewhere.net;

import android.content.BroadcastReceiver;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DataResponseListener;
import com.melleren.somewhere.bl.MsgPriority;

import java.util.Vector;

/**
 * Http请求服务类
 * 用于管理并发Http请求
 */
public class HttpServics
{
	/**
	 * http状态通知次数
	 */
	public static int notifyChangeConnStyleNum = 0;
	
    private Vector<HttpLib> httpLibLst = new Vector<HttpLib>(); // Http请求lib列表
    private Bl bl = null;
    
    /**
     * http Get请求（未实现）
     * @param url  
     */
    public void getHttpRequest(String url)
    {
    	
    }
    
    /**
     * http Post请求
     * @param url  
     * @param byteStream  需要发送的数据
     * @param sequenceId 序列号
     * @param cmdId  响应消息Id
     * @param priority 消息优先级
     * @param requestId 请求id
     */
    public void postHttpRequest(String url,byte[] byteStream,int sequenceId,int cmdId,MsgPriority priority,int requestId)
    {
        // The request is bound to the chosen channel in its constructor and then queued on that
        // same channel, so both must be the same object.
        HttpLib useHttpLib = getCanUsedHttpLib();
        HttpRequest request = new HttpRequest(sequenceId, useHttpLib);
        request.setCmdId(cmdId);
        request.setMsgPriority(priority);// 设置消息优先级
        request.setMethod(HttpReqMethod.Post);
        request.setUrl(url);
        request.setRequestId(requestId);
        request.addPostData(byteStream);
        useHttpLib.postRequest(request);
    }

    // 获取可用的HttpLib：优先取空闲的，否则取请求数最少的
    private HttpLib getCanUsedHttpLib()
    {
        // Requires a non-empty list; the constructor always fills it with four channels before any
        // request can be posted.
        int min = httpLibLst.elementAt(0).getHttpReqCount();
        int minIdx = 0;
        int curCount = 0;
        for (int i = 0; i < httpLibLst.size(); ++i)
        {
            curCount = httpLibLst.elementAt(i).getHttpReqCount();
            // A channel with no pending requests is returned at once. For counts [2,0,5,1] the
            // channel at index 1 is chosen without looking further.
            if (curCount <= 0)
            {
                return httpLibLst.elementAt(i);
            }
            
            // Strict less-than keeps the earliest of equal minimums. For counts [3,1,1,2], min
            // moves from 3 to 1 at index 1, and index 2 does not replace it.
            if (curCount < min)
            {
                min = curCount;
                minIdx = i;
            }
        }
        return httpLibLst.elementAt(minIdx);
    }

    /**
     * 初始化Http连接
     */
    private void initHttpLibs(HttpStateListener httpStateListener,DataResponseListener dataResponseListener)
    {
        HttpLib httpLib;
        // The loop index becomes each channel's id, so ids run 0 to 3 in list order.
        for (int i = 0; i < 4; ++i)
        {
             httpLib = new HttpLib(dataResponseListener,httpStateListener,i,this);
             httpLibLst.add(httpLib);
        }
    }
    
    /**
     * 设置方案
     * @param connMode 连接模式
     * @param dataConnectId 数据连接Id
     */
    public void setConnectionMode(HttpClientFactroy.ConnectionMode connMode,int dataConnectId)
    {
        for (int i = 0; i < httpLibLst.size(); ++i)
        {
            httpLibLst.elementAt(i).setConnectionMode(connMode,dataConnectId);
        }
    }
    
    /**
     * 设置网络改变时系统调用的方法
     */
    public void notifyChangeConnStyle()
    {
        for (int i = 0; i < httpLibLst.size(); ++i)
        {
            httpLibLst.elementAt(i).notifyChangeConnStyle();
        }
    }
    
    /**
     * 停止服务
     */
    public void stop()
    {
        for (int i = 0; i < httpLibLst.size(); ++i)
        {
            httpLibLst.elementAt(i).stop(false);
        }
    }
    
    /**
     * 取消等待重请求消息
     * @param cmdId 
     * @param leftCount 保留条数
     * @return 取消的条目数
     */
    public int cancelMsgByCmdId(int cmdId,int leftCount)
    {
    	int count = 0;
        for (int i = 0; i < httpLibLst.size(); ++i)
        {
            // leftCount is passed unchanged to every channel, so it applies to each channel
            // separately and not to the summed total.
            count += httpLibLst.elementAt(i).cancelMsgByCmdId(cmdId,leftCount);
        }
        return count;
    }
    
    /**
     * 将所有的等待重请求消息移除
     * @param cmdid
     * @return 取消的条目数
     */
    public int delAllMsgByCmdId(int cmdid)
    {
    	int count = 0;
    	for(int i=0;i<httpLibLst.size();++i)
    	{
    		count +=httpLibLst.elementAt(i).delAllMsgByCmdId(cmdid);
    	}
    	return count;
    }
    
    /**
     * 输出当前接口服务类统计
     */
    public void printHttpDataState()
    {
    	HttpDataState.getInstance().writeToLog();
    }
    
    /**
     * 清除接口服务类统计
     */
    public void clearHttpDataState()
    {
    	HttpDataState.getInstance().clear();
    }
    
    /**
     * 构造函数
     * @param httpStateListener 状态
     * @param dataResponseListener 数据
     * @param bl
     */
    public HttpServics(HttpStateListener httpStateListener,DataResponseListener dataResponseListener,Bl bl)
    {
    	this.bl = bl;
        // Runs after bl is stored, so the channels, which receive this object, can already read it
        // through getBl.
        initHttpLibs(httpStateListener,dataResponseListener);
    }
    
    /**
     * 获取bL
     * @return
     */
    public Bl getBl()
    {
    	return bl;
    }
    
    public void logout()
    {
    	for(int i=0;i < httpLibLst.size();++i)
    	{
    		httpLibLst.elementAt(i).logout();
    	}
    }
    
    /**
     * True as soon as any one channel reports connected; false only when none of them does.
     */
    public boolean isConnected()
    {
    	for(int i=0;i <httpLibLst.size();++i)
    	{
    		if(httpLibLst.elementAt(i).isConnected())
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    public BroadcastReceiver getBroadcastReceiver()
    {
    	// Only the first channel's receiver is returned; the other channels' receivers are not
    	// exposed here.
    	return httpLibLst.elementAt(0).getBroadcastReceiver();
    }
}
