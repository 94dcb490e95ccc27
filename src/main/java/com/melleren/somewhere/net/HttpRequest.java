/*
 * Holds one outgoing message: its command, sequence and request ids, method, URL, copied POST
 * body, priority and send state. It also owns the TimerTask that calls back into its HttpLib when
 * the response does not arrive in time.
 */
package com.melleren.somewhere.net;

import com.melleren.somewhere.bl.MsgPriority;

import java.util.Date;
import java.util.TimerTask;

public class HttpRequest {

	private int cmdId = 0;
	private HttpReqMethod method;
	private String url;
	private int requestId;
	private int sequenceId;
	private byte[] stream;
	private Date sendTime = null;
	private MsgTimeOutTask timeoutTask = new MsgTimeOutTask();
	private byte timeOutCount;
	private byte isSend;
	private MsgPriority msgPriority;
	private HttpLib libRef;

	public HttpRequest(int sequenceId, HttpLib lib) {
		this.sequenceId = sequenceId;
		requestId = -1;
		this.libRef = lib;
		// The timeout count starts at 1 and the send flag at 0 (unsent); cmdId and requestId are
		// -1 until set.
		timeOutCount = 1;
		isSend = 0;
		cmdId = -1;
		msgPriority = MsgPriority.WCMsgPriorityNormal;
	}

	public int getCmdId() {
		return this.cmdId;
	}

	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}

	public int getSequenceId() {
		return this.sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public int getRequestId() {
		return this.requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setMethod(HttpReqMethod method) {
		this.method = method;
	}

	public HttpReqMethod getMethod() {
		return this.method;
	}

	public void setUrl(String url) {
		this.url = new String(url);
	}

	public String getUrl() {
		return this.url;
	}

	public void addPostData(byte[] stream) {
		this.stream = null;
		// Copies the caller's array, so later changes to it do not alter the body.
		this.stream = new byte[stream.length];
		System.arraycopy(stream, 0, this.stream, 0, stream.length);
	}

	public byte[] getPostData() {
		return this.stream;
	}

	public void addTimeOutCount() {
		this.timeOutCount++;
	}

	public void clearTimeOutCount() {
		this.timeOutCount = 1;
	}

	public int getTimeOutCount() {
		return this.timeOutCount;
	}

	public int isSend() {
		return this.isSend;
	}

	public void setIsSend(byte isSend) {
		this.isSend = isSend;
		// Every change of the flag also restamps sendTime, including a reset to unsent.
		this.sendTime = new Date();
	}

	public Date GetSendTime() {
		return this.sendTime;
	}

	public MsgPriority getMsgPriority() {
		return msgPriority;
	}

	public void setMsgPriority(MsgPriority msgPriority) {
		this.msgPriority = msgPriority;
	}

	public void cancel() {
		timeoutTask.cancel();
	}

	public TimerTask getTimeOutTask() {
		// A TimerTask can be scheduled only once, so each send gets a fresh task; cancel affects
		// only the latest one.
		timeoutTask = new MsgTimeOutTask();
		return this.timeoutTask;
	}

	public void timerExpired() {
		libRef.timerExpired(this);
	}

	private class MsgTimeOutTask extends TimerTask {

		public void run() {
			// Runs on the Timer thread and hands this request to HttpLib.timerExpired.
			timerExpired();
		}
	}

}
