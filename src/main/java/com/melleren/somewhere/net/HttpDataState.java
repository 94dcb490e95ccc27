/*
 * Keeps process-wide HTTP traffic statistics in one lazily created instance. Callers add request,
 * response, cancel, error and timeout counts, byte sizes and elapsed time. The ratio getters and
 * writeToLog derive averages and rates from these totals until clear() resets them.
 */
package com.melleren.somewhere.net;

import com.melleren.somewhere.pl.WCLog;

/** 
 * <p>Title:HttpDataState.java</p>
 * <p>Description:HttpDataStats.java</p>
 */
public class HttpDataState 
{
	private static HttpDataState self = null;
	
	private int httpReqCount; //http请求总数
	private int httpResCount; //http接收到响应总数
	private int httpCancelCount; //取消的连接总数
	private int httpErrCount; //连接错误总数
	private int httpTimeoutCount; //http连接超时总数
	
	private int httpReqSize;
	private int httpResSize;
	
	private long httpSpendTime; //http请求到响应共消耗的时间
	
	/**
	 * @return the httpReqCount
	 */
	public int getHttpReqCount() 
	{
		return httpReqCount;
	}

	/**
	 * @return the httpResCount
	 */
	public int getHttpResCount() 
	{
		return httpResCount;
	}

	/**
	 * @return the httpCancelCount
	 */
	public int getHttpCancelCount() 
	{
		return httpCancelCount;
	}

	/**
	 * @return the httpErrCount
	 */
	public int getHttpErrCount() 
	{
		return httpErrCount;
	}

	/**
	 * @return the httpTimeoutCount
	 */
	public int getHttpTimeoutCount() 
	{
		return httpTimeoutCount;
	}

	/**
	 * @return the httpReqSize
	 */
	public int getHttpReqSize() 
	{
		return httpReqSize;
	}

	/**
	 * @return the httpResSize
	 */
	public int getHttpResSize() 
	{
		return httpResSize;
	}

	/**
	 * @return the httpSpendTime
	 */
	public long getHttpSpendTime() 
	{
		return httpSpendTime;
	}

	/**
	 * default constructor
	 *
	 */
	private HttpDataState()
	{
		httpReqCount = 0; 
		httpResCount = 0; 
		httpCancelCount = 0; 
		httpErrCount = 0; 
		httpTimeoutCount = 0; 
	
		httpReqSize = 0;
		httpResSize = 0;
		
		httpSpendTime = 0;
	}
	
	/**
	 * 增加http请求数
	 */
	public void addHttpReq()
	{
		httpReqCount++;
	}
	
	/**
	 * 增加http相应数
	 */
	public void addHttpRes()
	{
		httpResCount++;
	}
	
	/**
	 * 增加取消数
	 */
	public void addHttpCancel()
	{
		httpCancelCount++;
	}
	
	/**
	 * 增加错误数
	 */
	public void addHttpErr()
	{
		httpErrCount++;
	}
	
	/**
	 * 增加超时数
	 */
	public void addHttpTimeout()
	{
		httpTimeoutCount++;
	}
	
	/**
	 * 增加发送字节
	 * @param size
	 */
	public void addHttpReqMesSize(int size)
	{
		httpReqSize += size;
	}
	
	/**
	 * 增加接受字节
	 * @param size
	 */
	public void addHttpResMesSize(int size)
	{
		httpResSize += size;
	}
	
	/**
	 * 增加消耗的时间
	 * @param spendTime
	 */
	public void addHttpSpendTime(long spendTime)
	{
		httpSpendTime += spendTime;
	}
	
	/**
	 * 获取平均请求到响应的耗时
	 * @return
	 */
	public float getHttpAvgSpendTime()
	{
		// Divides total time by the response count; with no responses the double division gives
		// NaN when the time is also 0, and Infinity otherwise.
		return (float)(1.0*httpSpendTime/httpResCount);
	}
	
	public float getHttpResPercent()
	{
		// Each rate divides by the request count, e.g. 3 responses out of 4 requests give 0.75;
		// with zero requests the result is NaN or Infinity, as for the average.
		return (float)(1.0*httpResCount/httpReqCount);
	}
	
	public float getHttpErrPercent()
	{
		return (float)(1.0*httpErrCount/httpReqCount);
	}
	
	public float getHttpTimeoutPercent()
	{
		return (float)(1.0*httpTimeoutCount/httpReqCount);
	}
	
	/**
	 * 写入到日志中
	 */
	public void writeToLog()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("**********网络统计数据**********\n");
		// Sizes are integer-divided by 1024, so 1536 bytes prints as 1K, and the average time is
		// divided by 1000 before the S label.
		buf.append("Sent Byte:" + getHttpReqSize()/1024 + "K\n");
		buf.append("Received Byte:" + getHttpResSize()/1024 + "K\n");
		buf.append("Receive Average Time:" + getHttpAvgSpendTime()/1000 + " S\n");
		// Rates are multiplied by 100 for display, e.g. 0.75 prints as 75.0%.
		buf.append("Successful Rate:" + getHttpResPercent()*100 + "%\n");
		buf.append("Error Rate:" + getHttpErrPercent()*100 + "%\n");
		buf.append("Time Rate:" + getHttpTimeoutPercent()*100 + "%\n");
		buf.append("*******************************\n");
		
		WCLog.Log(buf.toString());
	}
	
	/**
	 * clear all statistics
	 */
	public void clear()
	{
		// Resets the same fields to the same zero values as the constructor.
		httpReqCount = 0; 
		httpResCount = 0; 
		httpCancelCount = 0; 
		httpErrCount = 0; 
		httpTimeoutCount = 0; 
	
		httpReqSize = 0;
		httpResSize = 0;
		
		httpSpendTime = 0;
	}
	
	
	
	public static HttpDataState getInstance()
	{
		// The instance is created on the first call and the same object is returned on every later
		// call.
		if(self == null)
			self = new HttpDataState();
		
		return self;
	}
}
