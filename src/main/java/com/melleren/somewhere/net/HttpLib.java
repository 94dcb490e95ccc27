/*
 * Queues outgoing requests, sends them from one background thread and matches each response to the
 * request that caused it. postRequest adds to a list guarded by requestLock and signals
 * emptyCondition. sendRequest picks the next unsent request, schedules its timeout on the shared
 * Timer and hands it to the client from HttpClientFactroy. Responses arrive through
 * handleHttpResponse or handleHttpResponseForSocket. They read a 12-byte header into the shared
 * resStream buffer, use its sequence id to take the sent request out of the list, and pass the
 * body either to the data listener or to a body parser. start clears the queue and launches the
 * thread; stop ends it and cancels the timer.
 */
package com.melleren.somewhere.net;

import android.content.BroadcastReceiver;

import com.melleren.somewhere.bl.DataResponseListener;
import com.melleren.somewhere.bl.EncodeDecodeUtil;
import com.melleren.somewhere.bl.EncrytionUntil;
import com.melleren.somewhere.bl.MsgPriority;
import com.melleren.somewhere.pl.WCLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpLib implements HttpResponseListener {
	HttpServics httpServics = null;
	private DataResponseListener dataResponseListener;
	private HttpStateListener httpStateListener;
	/**
	 * Holds both unsent requests and sent requests still awaiting an answer. It is changed under
	 * requestLock by the sender thread, the response path and timeouts.
	 */
	private List<HttpRequest> requestLst = new LinkedList<HttpRequest>();
	private Lock requestLock = new ReentrantLock();
	private final Condition emptyCondition = requestLock.newCondition();
	private Thread reqThrd = null;
	/**
	 * Counts requests in flight. The sender pauses while this exceeds sendWnd; since the check is
	 * > 5, a send still happens at 5, so up to six can be outstanding.
	 */
	private int reqSendedCount = 0;
	private HttpClientFactroy httpClientFac = null;
	/**
	 * The header occupies bytes 0 to 11, with the command id at offset 0 and the sequence id at
	 * offset 4, and the body follows it. readStreamPos is the number of bytes filled.
	 */
	private byte[] resStream = new byte[200000];
	private int readStreamPos = 0;
	private static final int sendWnd = 5;

	private Timer msgTimer = null;
	private BodyMsgParseManager bodyMsgParseManager = new BodyMsgParseManager();
	private boolean isChangeConnStyle = false;
	private int id;
	private boolean bSend;
	
	HttpLib(DataResponseListener dataResponseListener,
			HttpStateListener httpStateListener, int id,
			HttpServics httpServics) {
		this.dataResponseListener = dataResponseListener;
		this.httpStateListener = httpStateListener;
		this.id = id;
		this.httpServics = httpServics;
		this.bSend = false;
		httpClientFac = new HttpClientFactroy(this, this.httpStateListener);
	}

	public void handleHttpResponseForSocket(int response, InputStream responseBody,
			Properties resHeaderList, HttpState state) {
		// Frees one in-flight slot whether the exchange succeeded or not.
		--reqSendedCount;
		if (state != HttpState.Ok) {
			httpStateListener.handleHttpStateChange(HttpState.HttpException,
					0, 0, 0);
		} else {
			// A length of 0 tells duehttpResponse the body length is unknown.
			duehttpResponse(response, responseBody, 0, null);
		}
	}
	
	public void handleHttpResponse(int response, HttpEntity responseBody,
			Header[] resHeaderList, HttpRequest request) {
		try {
			--reqSendedCount;
			long length = responseBody.getContentLength();
			// An unknown content length (negative) is clamped to 0 so it takes the unknown-length
			// path downstream.
			if (length <= 0) {
				length = 0;
			}
			duehttpResponse(response, responseBody.getContent(), length, request);

		} catch (IOException e) {
			WCLog.Log(e.getMessage());
		}
	}

	private void duehttpResponse(int response, InputStream responseBody,
			long length, HttpRequest request) {
		// Any status other than 200 is reported as HttpException without reading the stream.
		final int scId = HttpURLConnection.HTTP_OK;
		if (response != scId) {
			WCLog.Log("http exception, sc id: " + scId);
			httpStateListener.handleHttpStateChange(HttpState.HttpException,
					0, 0, 0);
		} else {

			try {
				InputStream in = responseBody;
				readStreamPos = 0;
				boolean isStreamErr = false;
				// The stream ended before 12 header bytes arrived. The lookup below still runs, so
				// a matching request is removed and its timer cancelled, but it is not processed
				// further.
				if (-1 == readResHead(in)) {
					httpStateListener.handleHttpStateChange(
							HttpState.HttpMsgErr, 0, 0, 0);
					isStreamErr = true;
					HttpDataState.getInstance().addHttpErr();
				}

				// The lookup also removes the request, so it must hold the lock shared with the
				// sender thread and timeouts.
				requestLock.lock();
				HttpRequest reqMsg = dueToRequestList(resStream);
				requestLock.unlock();
				if (reqMsg != null)
					reqMsg.cancel();
				int retCmdId = EncodeDecodeUtil.decodeInt(resStream, 0);
				if (!isStreamErr && reqMsg != null) {

					HttpDataState.getInstance().addHttpRes();
					HttpDataState.getInstance().addHttpSpendTime(
							new Date().getTime()
									- reqMsg.GetSendTime().getTime());
					int bodyLen = (int) length;
					// The content length includes the 12-byte header; for example, a length of 112
					// gives a body of 100 bytes.
					bodyLen -= 12;
					// unknown content length: read as much as the buffer holds
					if (length <= 0) {
						bodyLen = 200000;
					}
					
					HttpDataState.getInstance().addHttpResMesSize(bodyLen + 12);
					// map and picture responses are parsed straight from the stream
					if (14 != retCmdId && 166 != retCmdId) {
						readResBody(in, bodyLen);
						String buf = "";
						// A short read can only be detected when the length is known. For example,
						// with length 112 but only 80 bytes read, 80 < 112 reports HttpMsgErr;
						// with an unknown length, whatever was read is posted.
						if ((readStreamPos < bodyLen + 12) && (length > 0)) {
							httpStateListener.handleHttpStateChange(
									HttpState.HttpMsgErr, reqMsg.getCmdId(),
									reqMsg.getRequestId(), reqMsg.getSequenceId());
							
							
							buf = String.format("httplib id is:%d,msg err! cmd is :%d", id,
									retCmdId - 1);
							WCLog.Log(buf);

						} else {
							// The bytes passed on include the header, and readStreamPos is their
							// total count.
							postMsgToBl(resStream,readStreamPos);
						}
					} else {
						handleHttpBodyResponse(retCmdId, reqMsg.getRequestId(), reqMsg.getSequenceId(), in);
					}

					int cmdId = reqMsg.getCmdId();
					String buf = "";
					// Return ids 0 and 10000 are logged as errors, but the request is reported
					// finished either way.
					if (retCmdId != 0
							&& 10000 != retCmdId) {
						
						buf = String.format("httplib id is:%d,Successed msg! cmd is :%d", id, cmdId);
					} else {
						
						buf = String.format("httplib id is:%d,Return msg error! cmd is :%d", id, cmdId);
					}
					WCLog.Log(buf);
					httpStateListener.notifyHttpRequestFinished(cmdId);
					return;
				}
				
				
				// Reached when the header was short or no sent request matched the sequence id.
				String buf = "";
				if (isStreamErr)
					buf = String.format("httplib id is:%d,msg err!", id);
				else
					buf = String.format("httplib id is:%d,msg not found! cmd is :%d", 
							id, retCmdId - 1);
				WCLog.Log(buf);
			} catch (IOException e) {
				WCLog.Log(e.getMessage());
			}
		}
	}

	/**
	 * Picks the parser by command id and gives it the buffer and the current position, so it knows
	 * the header is already consumed. The parser then reads the rest from the stream itself.
	 */
	private void handleHttpBodyResponse(int cmdId, int requestId, int sequenceId, InputStream in) throws IOException {
		BodyMsgParse parse = null;
		if(14 == cmdId)
		{
			parse = bodyMsgParseManager.getBodyMsgParse(BodyMsgType.BODY_MSG_MAP_TYPE, resStream, readStreamPos, this);
		}
		else if(166 == cmdId)
		{
			parse = bodyMsgParseManager.getBodyMsgParse(BodyMsgType.BODY_MSG_GET_PICTURE_TYPE, resStream, readStreamPos, this);
		}
		else
		{
			assert false;			
		}
		
		if(parse != null)
		{
			parse.parseBody(in, requestId, sequenceId);
		}
	}

	public void postMsgToBl(byte[] stream, int length) {
		// Passes length bytes of stream to the data listener, header included.
		dataResponseListener.handleDataResponse(stream,length);
	}

	public int getHttpReqCount() {
		// Counts queued requests and sent ones still awaiting an answer alike.
		return this.requestLst.size();
	}

	public void postRequest(HttpRequest request) {
		requestLock.lock();
		
		// only the newest pending request of these commands is kept
		int cmdId = request.getCmdId();
		// Each unsent copy removed here is reported to the state listener as CmdCancel. Copies
		// already sent are left in the list.
		if(cmdId == 13)
		{
			delMsgByCmdId(cmdId, 0);
		}
		if(cmdId == 15)
		{
			delMsgByCmdId(cmdId, 0);
		}
		
		requestLst.add(request);
		emptyCondition.signal();

		requestLock.unlock();
	}

	public void start() {
		// Clearing drops anything posted before start. A new Timer is needed because a cancelled
		// Timer cannot schedule again, and bSend must be set before the thread starts or its loop
		// exits at once.
		httpClientFac.start();
		requestLst.clear();
		msgTimer = new Timer();
		bSend = true;
		reqThrd = new Thread(new SendRequestThreadFun());
		reqThrd.start();

		
	}

	public void stop(boolean isChangeConnStyle) {
		// When this call is not itself part of a switch and a switch is running, it polls every 10
		// ms until the flag is cleared elsewhere.
		if (!isChangeConnStyle && this.isChangeConnStyle) {
			while (this.isChangeConnStyle) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			this.isChangeConnStyle = false;
		}
		bSend = false;
		requestLock.lock();
		// Wakes a sender blocked in await so it sees bSend false; join then waits at most 100 ms
		// for it.
		emptyCondition.signal();
		requestLock.unlock();
		try {
			if (reqThrd != null)
				reqThrd.join(100);
		} catch (InterruptedException e) {
			
		}
		httpClientFac.stop(isChangeConnStyle);
		// Cancelling the timer discards the timeouts still scheduled for outstanding requests.
		if(msgTimer != null)
			msgTimer.cancel();
	}

	public void setConnectionMode(HttpClientFactroy.ConnectionMode mode, int dataConnectId) {
		httpClientFac.setConnectionMode(mode, dataConnectId, this);
	}

	/**
	 * Runs on the Timer thread. It drops the request from the list, raises its timeout count and
	 * frees its in-flight slot.
	 */
	public void timerExpired(HttpRequest request) {
		if (request != null) {
			requestLock.lock();
			requestLst.remove(request);
			request.addTimeOutCount();
			requestLock.unlock();
			--reqSendedCount;
			HttpDataState.getInstance().addHttpTimeout();
			int cmdId = request.getCmdId();
			
			
			int sequence = request.getSequenceId();
			int requestId = request.getRequestId();
			
			// command 7 is resent once after its first timeout
			if (7 == cmdId) {
				// Marks the request unsent so getWaitToSend can pick it again if it is reposted.
				request.setIsSend((byte) 0);
				if (request.getTimeOutCount() <= 1) {
					postRequest(request);
				} else {
					String buf = String.format("httplib id is:%d,cmd time out is :%d", id,cmdId);
					WCLog.Log(buf);
					httpStateListener.handleHttpStateChange(HttpState.ResponseTimeOut, cmdId, requestId, sequence);
				}
			} else {
				String buf = String.format("httplib id is:%d,cmd time out is :%d", id,cmdId);
				WCLog.Log(buf);
				httpStateListener.handleHttpStateChange(HttpState.ResponseTimeOut, cmdId, requestId, sequence);
			}
		}
	}

	public int cancelMsgByCmdId(int cmdId, int leftCount) {
		int cnt = 0;
		requestLock.lock();
		// Returns how many unsent requests were removed; each one is reported as CmdCancel.
		cnt = delMsgByCmdId(cmdId, leftCount);
		requestLock.unlock();
		return cnt;
	}
	
	/**
	 * Removes every request of cmdId, sent or not, without CmdCancel notices; only sent ones have
	 * their timeout cancelled.
	 */
	public int delAllMsgByCmdId(int cmdId) {
		int count = 0;
		
		requestLock.lock();
		
		for (int i = 0; i < this.requestLst.size();) 
		{
			HttpRequest request = requestLst.get(i);
			if (cmdId == request.getCmdId()) {
				// The index is not advanced after a removal, because the next element shifts into
				// slot i.
				requestLst.remove(i);
				if(1 == request.isSend())
					 request.cancel();
				++count;
			}
			else
			{
				i++;
			}
		}
		
		requestLock.unlock();

		return count;
	}
	
	public void handleHttpStateChange(HttpState state, int cmdId, int requestId, int sequence) {
		httpStateListener.handleHttpStateChange(state, cmdId, requestId, sequence);
	}

	public HttpServics getHttpServics() {
		return this.httpServics;
	}

	public void logout() {
		
	}

	public boolean isChangeConnStyle() {
		return isChangeConnStyle;
	}

	public void isChangeConnStyle(boolean isChangeConnStyle) {
		this.isChangeConnStyle = isChangeConnStyle;
		requestLock.lock();
		// With the queue empty the sender may be blocked in await; the signal lets it leave its
		// loop and report ConnectStyleUpd.
		if (requestLst.size() <= 0 && isChangeConnStyle) {
			emptyCondition.signal();
		}
		requestLock.unlock();
	}

	public void notifyChangeConnStyle() {
		httpClientFac.notifyChangeConnStyle();
	}

	public BroadcastReceiver getBroadcastReceiver() {
		return httpClientFac.getBroadcastReceiver();
	}
	
	public boolean isConnected() {
		return httpClientFac.isConnected();
	}
    
	public class SendRequestThreadFun implements Runnable {
		public void run() {
			sendRequest();
		}
	}

	
	/**
	 * Runs on reqThrd until stop clears bSend or a connection switch begins. It polls every 100 ms
	 * while the window is full and pauses 500 ms after each pass.
	 */
	private void sendRequest() {
		while (bSend
				&& !isChangeConnStyle) {
			try {

				if (reqSendedCount > sendWnd) {
					Thread.sleep(100);
					continue;
				}
				requestLock.lock();
				HttpRequest request = getWaitToSend();
				if (null == request) {
					// If nothing is unsent, it waits for a signal and then tries once more; after
					// a stop or switch signal the result may still be null.
					emptyCondition.await();
					request = getWaitToSend();
					this.requestLock.unlock();
				}else
					requestLock.unlock();
				if (request != null) {
					HttpState err = HttpState.Ok;

					// Flags are checked again after the lock is released, so a request picked
					// during a stop or switch is not sent.
					if (isChangeConnStyle ||!bSend)
						break;
					++reqSendedCount;
					httpStateListener.notifyHttpRequestStarted(request.getCmdId());
					// Cancels any timeout task left from an earlier attempt before getTimeOutTask
					// replaces it.
					request.cancel();
					if(13 == request.getCmdId())
					{
						// Command 13 gets a 60 s timeout, all others 30 s.
						msgTimer.schedule(request.getTimeOutTask(), 60000);
					}
					else
					{
						msgTimer.schedule(request.getTimeOutTask(), 1000 * 30);
					}
					// Marks the request sent and stamps the time used later for response-time
					// statistics.
					request.setIsSend((byte) 1);
					if (request.getMethod() == HttpReqMethod.Get) {
						err = httpClientFac.getHttpClient().sendHttpRequest(
								HttpReqMethod.Get, request);
					} else if (request.getMethod() == HttpReqMethod.Post) {
						if 
						(request.getPostData().length > 0) {
							err = httpClientFac.getHttpClient()
									.sendHttpRequest(HttpReqMethod.Post,
											request);
						} else {
							// A POST with an empty body is treated as a send failure.
							err = HttpState.PostDataErr;
						}
					}

					if (HttpState.Ok != err) {

						// timeOutCount starts at 1, so a failure on the first attempt always
						// enters here. SocketNullPointer leaves the request queued and unsent for
						// a retry; other errors remove and report it.
						if (request.getTimeOutCount() <= 1) {
							--reqSendedCount;
							request.cancel();
							if (HttpState.SocketNullPointer != err) {
								requestLock.lock();
								requestLst.remove(request);
								requestLock.unlock();
								HttpDataState.getInstance().addHttpErr();
								httpStateListener.handleHttpStateChange(err,
										request.getCmdId(),
										request.getRequestId(),
										request.getSequenceId());
								String buf = String.format("httplib id is:%d,msg exceptoin! cmd is :%d", id, request.getCmdId());
								WCLog.Log(buf);
								
							} else {
								request.setIsSend((byte) 0);
							}

						}
					} else {
						
						HttpDataState.getInstance().addHttpReq();
						if (request.getMethod() == HttpReqMethod.Post) {
							HttpDataState.getInstance().addHttpReqMesSize(
									request.getPostData().length);
						}
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// A thrown await has already reacquired the lock, so it is released here before
				// the loop retries.
				this.requestLock.unlock();
				continue;
			}
		}
		if (isChangeConnStyle)
			httpStateListener.handleHttpStateChange(
					HttpState.ConnectStyleUpd, 0, 0, 0);
	}

	/**
	 * The caller holds requestLock. For example, given [sent A, unsent normal B, unsent high C] it
	 * returns C; without C it returns B; with nothing unsent it returns null.
	 */
	private HttpRequest getWaitToSend() {
		HttpRequest request = null;
		HttpRequest requestTmp = null;

		// first unsent high-priority request, otherwise the first unsent one
		int count = requestLst.size();
		for (int i = 0; i < count; ++i) {
			if (requestLst.get(i).isSend() == 0) {
				if (requestTmp == null) {
					requestTmp = requestLst.get(i);
				}

				if (MsgPriority.WCMsgPriorityHigh == requestLst.get(i)
						.getMsgPriority()) {
					request = requestLst.get(i);
					break;
				}
			}
		}
		if (request == null) {
			request = requestTmp;
		}

		return request;
	}

	private int readResHead(InputStream in) throws IOException {
		do {
			// read may return fewer bytes than asked, so this loops until 12 bytes arrive or the
			// stream ends, in which case it returns -1. The caller must reset readStreamPos to 0
			// first.
			int readLen = in.read(resStream, readStreamPos, 12 - readStreamPos);
			if (readLen < 0)
				break;
			readStreamPos += readLen;
		} while (readStreamPos < 12);
		if (readStreamPos < 12)
			return -1;
		return 0;
	}

	/**
	 * Reads up to bodyLen bytes after the header, capped by the buffer end. With an unknown
	 * length, bodyLen is 200000, so reading stops once the buffer holds 200000 bytes or the stream
	 * ends.
	 */
	private void readResBody(InputStream in, int bodyLen) throws IOException {
		int sumLen = 0;
		do {
			int readLen = in.read(resStream, readStreamPos,
					Math.min(bodyLen - sumLen, resStream.length - readStreamPos));
			if (readLen < 0)
				break;
			readStreamPos += readLen;
			sumLen += readLen;
		} while (readStreamPos < bodyLen + 12 && readStreamPos < resStream.length);
	}

	/**
	 * The caller holds requestLock. The sequence id is copied out before decrypting, so the shared
	 * buffer keeps the raw header.
	 */
	private HttpRequest dueToRequestList(byte[] readStream) {

		int sequenceId = 0;
		int cmdId = EncodeDecodeUtil.decodeInt(readStream, 0);
		if(cmdId > 10000)
		{
			WCLog.Log("map request exception!");
		}
		// the sequence id is encrypted except for these commands
		if (cmdId != 0
				&& 10000 != cmdId
				&& 4 != cmdId
				&& 6 != cmdId
				&& 8 != cmdId
				&& 128 != cmdId
				&& 14 != cmdId
				&& 166 != cmdId) {
			byte[] sequence = new byte[4];

			System.arraycopy(readStream, 4, sequence, 0, sequence.length);
			EncrytionUntil
					.decrpt(sequence, 0, 3, 
							httpServics.getBl().getEncryptKey());
			sequenceId = EncodeDecodeUtil.decodeInt(sequence, 0);
		} else {
			sequenceId = EncodeDecodeUtil.decodeInt(readStream, 4);
		}
		return getSendedRequestFromRequestId(sequenceId);

	}

	/**
	 * Takes out the first request whose sequence id matches and that is marked sent, or returns
	 * null. Unsent requests with the same id are ignored.
	 */
	private HttpRequest getSendedRequestFromRequestId(int sequenceId) {
		HttpRequest request = null;
		int count = requestLst.size();
		for (int i = 0; i < count; ++i) {
			if (sequenceId == requestLst.get(i).getSequenceId()
					&& 1 == requestLst.get(i).isSend()) {
				request = requestLst.get(i);
				requestLst.remove(i);
				break;
			}
		}
		return request;
	}

	// removes unsent requests of cmdId from the end of the queue, keeping the leftCount oldest
	private int delMsgByCmdId(int cmdId, int leftCount) {
		// i counts from the tail, so newer requests are seen first, and i stays put after a
		// removal because the next older element moves into that position. For example, with
		// unsent X1, X2, X3 and leftCount 1, X3 is kept, X2 and X1 are removed, and 2 is returned.
		int i = 0, number = 0, count = 0;
		while (i < requestLst.size()) {
			HttpRequest request = requestLst.get(requestLst.size() - i - 1);
			if (cmdId == request.getCmdId()) {
				if (request.isSend() == 0) {
					++number;
					if(number > leftCount)
					{
						--number;
						requestLst.remove(requestLst.size() - i - 1);
						httpStateListener.handleHttpStateChange(HttpState.CmdCancel, 
								request.getCmdId(), request.getRequestId(), request.getSequenceId());
						String buf = String.format("httplib id is:%d,msg cancel! cmd is :%d", id,cmdId);
						WCLog.Log(buf);
						HttpDataState.getInstance().addHttpCancel();
						++count;
					}
					else
					{
						++i;
					}
				}
				else
				{
					++i;
				}
			}
			else
			{
				++i;
			}
		}

		return count;
	}
}
