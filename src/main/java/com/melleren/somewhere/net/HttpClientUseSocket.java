/*
 * Sends HTTP GET, HEAD and POST requests as hand-built text over a plain socket and parses the
 * replies on a separate receiver thread. Each request method validates the URL with checkHTTP,
 * which sets target and isNeedReconnect; openServer then opens a new connection if needed, and
 * sendMessage writes the bytes and raises msgPendCount under msgPendCountLock, signalling
 * emptyCondition. The receiver thread is started by start() on the first request and waits on that
 * condition. It calls receiveMessage, which parses the status line and headers into the shared
 * responseCode, responseMessage, serverVersion and header fields and hands the still-open input
 * stream to the listener. stop() clears bReceive and wakes the thread so it can exit.
 */
package com.melleren.somewhere.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClientUseSocket extends HttpClientBase
{
	/**
	 * Connection state shared by the request methods and the receiver thread; openServer replaces
	 * all three together and closeServer sets them back to null.
	 */
	protected Socket client = null;
	protected BufferedOutputStream sender = null;
	protected BufferedInputStream receiver = null;
	
	protected URL target = null;
	/**
	 * Set by checkHTTP and forced on by get and head; openServer opens a new socket only while it
	 * is true.
	 */
	protected boolean isNeedReconnect = false;
	
	private int responseCode = -1; //返回码
	private String responseMessage = ""; //返回信息
	private String serverVersion = ""; //返回版本
	/**
	 * Header name to value map for the current 200 response; cleared at the start of each
	 * receiveMessage call and passed to the listener.
	 */
	private Properties header = new Properties();
	
	private Thread resThrd = new Thread(new ReceiveMessageThreadFun(this));
	/**
	 * Keeps the receiver loop running; set by start() and cleared by stop().
	 */
	private boolean bReceive = false;
	
	/**
	 * Number of requests written whose responses have not yet been parsed successfully; guarded by
	 * msgPendCountLock and waited on through emptyCondition.
	 */
	private int msgPendCount = 0;
	//对应的锁
	private Lock msgPendCountLock = new ReentrantLock();
	private final Condition emptyCondition = msgPendCountLock.newCondition();
	
	/**
	 * 
	 * @param httpResponseListener
	 * @param mode
	 */
	public HttpClientUseSocket(HttpResponseListener httpResponseListener ,
								HttpClientFactroy.ConnectionMode mode )
	{
		super(httpResponseListener , mode);
	}
	
	
	/* (non-Javadoc)
	 * @see com.melleren.somewhere.net.HttpClientBase#sendHttpRequest(com.melleren.somewhere.net.HttpReqMethod, com.melleren.somewhere.net.HttpRequest)
	 */
	@Override
	public HttpState sendHttpRequest(HttpReqMethod method, HttpRequest request) 
	{
		// Any method other than Get, Post or Head yields NotSupported without touching the socket.
		HttpState ret = HttpState.Ok;
		try
		{
			if (method == HttpReqMethod.Get)
			{
				get(request.getUrl());
			}
			else if(method == HttpReqMethod.Post)
			{
				post(request.getUrl() , request.getPostData());
			}
			else if (method == HttpReqMethod.Head)
			{
				head(request.getUrl());
			}
			else
				ret = HttpState.NotSupported;
		}
		catch (ProtocolException protocolEx)
		{
			// ProtocolException and UnknownHostException are IOException subclasses, so they must
			// be caught before the general IOException; a bad or non-HTTP URL maps to UrlErr and
			// network failures map to HttpException.
			protocolEx.printStackTrace();
			ret = HttpState.UrlErr;
		}
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
			ret = HttpState.HttpException;
		}
		catch (IOException ioEx)
		{
			ioEx.printStackTrace();
			ret = HttpState.HttpException;
		}

		return ret;
	}
	
	
	/* (non-Javadoc)
	 * @see com.melleren.somewhere.net.HttpClientBase#close()
	 */
	@Override
	public void close()
	{
		try
		{
			// Only closes the socket and streams; the receiver thread keeps running until stop()
			// is called.
			closeServer();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * get method packet and call sendMessage 
	 * @param url
	 * @throws ProtocolException
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	private void get(String url) throws ProtocolException, UnknownHostException, IOException 
	{
		checkHTTP(url);
		// HTTP/1.0 without Keep-Alive: the server closes the connection after each response.
		isNeedReconnect = true;
		openServer(target.getHost() , target.getPort());		
		// The request line carries the absolute URI from getURLFormat rather than just the path,
		// followed by the base headers and the blank line that ends the header block.
		String cmd = "GET " + getURLFormat(target) + " HTTP/1.0\r\n" + getBaseHeads() + "\r\n";
		sendMessage(cmd,null);	
		
		// The receiver thread is started once and then serves every later request while bReceive
		// stays true.
		if(!bReceive)
			start();
	}
	
	/**
	 * head method packet and call sendMessage 
	 * @param url
	 * @throws ProtocolException
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	private void head(String url) throws ProtocolException, UnknownHostException, IOException 
	{
		checkHTTP(url);
		// HTTP/1.0 without Keep-Alive: the server closes the connection after each response.
		isNeedReconnect = true;
		openServer(target.getHost() , target.getPort());		
		String cmd = "HEAD " + getURLFormat(target) + " HTTP/1.0\r\n" + getBaseHeads() + "\r\n";
		sendMessage(cmd,null);	
		
		if(!bReceive)
			start();
	}
	
	/**
	 * post method packet and call sendMessage
	 * @param url
	 * @param content
	 * @throws ProtocolException
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	private void post(String url, byte[] content) throws ProtocolException, UnknownHostException, IOException 
	{
		checkHTTP(url);
		// Unlike get and head, post keeps isNeedReconnect as checkHTTP set it, so a second POST to
		// the same protocol, host and port reuses the open socket.
		openServer(target.getHost() , target.getPort());
		

		String cmd = "POST " + getURLFormat(target) + " HTTP/1.0\r\n" + getBaseHeads();
		cmd += "Content-type: application/octet-stream\r\n";
		cmd += "Connection: Keep-Alive\r\n";
		cmd += "Cache-Control: no-cache\r\n";
		// The length counts only the body bytes, e.g. a 10-byte array gives Content-length: 10.
		cmd += "Content-length: " + content.length + "\r\n\r\n";
		sendMessage(cmd, content);
		
		if(!bReceive)
			start();
	}
	
	/**
	 * 检查URL是否符合协议
	 * @param url
	 * @throws ProtocolException
	 */
	protected void checkHTTP(String url) throws ProtocolException 
	{
		URL tmpTarget = null;
		try 
		{
			tmpTarget = new URL(url);
			// The protocol check ignores case, so http and HTTP pass while https or ftp throw
			// ProtocolException, which sendHttpRequest reports as UrlErr.
			if( tmpTarget == null || !tmpTarget.getProtocol().toUpperCase().equals("HTTP"))
			{
				isNeedReconnect = false;
				throw new ProtocolException("这不是HTTP协议");
			}
				

			
			// The socket is reused while a socket is open and protocol, host and port stay the same.
			// A URL with no port (-1) and one with an explicit 80 count as different and force a reconnect.
			if( target == null || client == null ||
				target.getProtocol().compareTo(tmpTarget.getProtocol()) != 0 ||
				target.getHost().compareTo(tmpTarget.getHost()) != 0 ||
				target.getPort() != tmpTarget.getPort())
			{
				isNeedReconnect = true;
				target = tmpTarget;
			}
			else
				isNeedReconnect = false;
		} 
		catch (MalformedURLException e)
		{
			// A malformed string is reported through the same ProtocolException type, so callers
			// see one kind of failure for bad URLs.
			isNeedReconnect = false;
			throw new ProtocolException("协议格式错误");
		}
		
	}

	/**
	 * 连接服务器
	 * @param host
	 * @param port
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	protected void openServer(String host, int port) throws UnknownHostException, IOException 
	{
		// When the connection is reused nothing happens here, and the existing streams serve the
		// new request.
		if (isNeedReconnect)
		{
			if (client != null)
			{
				closeServer();
			}
			
			InetAddress address = InetAddress.getByName(host);
			// A URL without an explicit port gives -1, which is mapped to the HTTP default port
			// 80.
			client = new Socket(address, (port == -1 ? 80 : port));
			// Reads block for at most 15000 ms; after that a read on the receiver thread throws
			// SocketTimeoutException, an IOException, and the listener is told HttpMsgErr.
			client.setSoTimeout(15000);

			sender = new BufferedOutputStream(client.getOutputStream());
			receiver = new BufferedInputStream(client.getInputStream());
		}
	}
	
	/**
	 * 断开服务器
	 * @throws IOException 
	 */
	protected void closeServer() throws IOException 
	{
		if (client != null)
		{
			try 
			{
				// If any close throws, the exception propagates and the three fields keep their
				// old values; they are nulled only after all three closes succeed.
				client.close();
				sender.close();
				receiver.close();
			} 
			catch (IOException ioEx)
			{
				throw ioEx;
			}
			
			client = null;
			sender = null;
			receiver = null;
		}
	}
	
	/**
	 * 获得url格式化字符串
	 * @param target
	 * @return
	 */
	protected String getURLFormat(URL target) 
	{
		String spec = "http://" + target.getHost();
        if (target.getPort() != -1)
        	spec +=":" + target.getPort();
        spec += target.getFile();
        return spec;
	}
	
	/**
	 * 发送数据协议
	 * @param data
	 * @throws IOException
	 */
	protected void sendMessage(String data, byte[] postData) throws IOException 
	{
		sender.write(data.getBytes(), 0, data.length());
		if(postData != null)
		{
			sender.write(postData);
			String str = "\r\n"; //和服务器交互，必须应该有的东西
			sender.write(str.getBytes(), 0, str.length());
		}
		sender.flush();
	
		// Counting and signalling under the lock lets a receiver thread blocked in
		// dueToReceiveMessage wake once for each request sent.
		msgPendCountLock.lock();
		msgPendCount ++;
		emptyCondition.signal();
		msgPendCountLock.unlock();
	}
	
	
	
	/**
	 * 接受返回报文，并解析保存报文
	 * @return -1 if the stream ended before a status line, otherwise 0
	 * @throws IOException 
	 */
	protected int receiveMessage() throws IOException 
	{
		int word;
		byte[] rece = new byte[1024];
		int count = 0;
		HttpState state = HttpState.Ok;
		String line = "";
		int index;
		
		// The shared response fields are reset first, so a failed parse leaves no values from the
		// previous response.
		responseMessage = "";
		responseCode = -1;
		header.clear();

		// Reads the status line byte by byte until CR or LF; the byte after the terminator (after
		// a CR LF pair, the one after LF) is left in word as the start of the first header line.
		while ((word = receiver.read()) != -1) 
		{
			//读取文件头
			if (word == '\r' || word == '\n')
			{
				word = receiver.read();
				if (word == '\n') // \r\n?
					word = receiver.read();

				break;
			} 

			if(count == rece.length)
				rece = addCapacity(rece);
			
			rece[count++] = (byte) word;
		}

		// End of stream at that point gives the -1 return, which makes dueToReceiveMessage leave
		// msgPendCount unchanged and call again.
		if (word == -1)
		{
			rece = null;
			count = -1;
		}
		else
		{
			line = new String(rece, 0, count);

			// For HTTP/1.0 200 OK the first space is at 8, so serverVersion is HTTP/1.0, the code
			// is characters 9 to 11, giving 200, and the trimmed rest is OK; extra spaces after
			// the version are skipped first.
			index = line.indexOf(' ');
			if (index < 0)
				throw new ProtocolException("状态行格式错误");
			serverVersion = line.substring(0, index);

			while (index + 1 < line.length() && line.charAt(index + 1) == ' ')
				index++;
			if (index + 4 > line.length())
				throw new ProtocolException("状态行格式错误");
			try
			{
				responseCode = Integer.parseInt(line.substring(index + 1,
						index + 4));
			}
			catch (NumberFormatException e)
			{
				throw new ProtocolException("状态行格式错误");
			}
			responseMessage = line.substring(index + 4, line.length())
					.trim();

			// For 400, 404 and any other non-200 code the headers are not parsed, so the listener
			// gets an empty header map and a stream just past the status line, with one more byte
			// already consumed into word.
			if (responseCode == 400)
			{
				rece = null;
				count = 0;
				state = HttpState.PostDataErr;
				httpResponseListener.handleHttpResponseForSocket(responseCode, receiver, header, state);
			} 
			else if (responseCode == 404)
			{
				rece = null;
				count = 0;
				state = HttpState.UrlErr;

				httpResponseListener.handleHttpResponseForSocket(responseCode, receiver, header, state);

			} 
			else if(responseCode != 200)
			{
				rece = null;
				count = 0;
				state = HttpState.HttpException;
				httpResponseListener.handleHttpResponseForSocket(responseCode, receiver, header, state);
			}
			else
			{
				if (word == -1)
				{
					rece = null;
					count = 0;
					state = HttpState.HttpMsgErr;
					httpResponseListener.handleHttpResponseForSocket(responseCode, receiver, header, state);
				}
				else
				{
					
				// 读取文本字段
				index = 0;

				// Each pass collects one header line; the loop ends at a blank line (word is CR or
				// LF) or at end of stream.
				while (word != '\r' && word != '\n' && word > -1) 
				{
					// 解分器
					if (word == '\t')
						word = ' ';

					// 名字
					if(index == rece.length)
						rece = addCapacity(rece);
					rece[index++] = (byte) word;

					while (true) 
					{
						int symbol = receiver.read();
						if (symbol <= -1)
						{
							word = -1;
							break;
						}

						if (symbol == '\t')
							symbol = ' ';
						else if (symbol == '\n' || symbol == '\r') 
						{
							// After a line break the next byte decides: CR, LF or a printable
							// character ends this header and is kept in word for the next pass,
							// while a space or tab marks a folded continuation joined with one
							// space.
							word = receiver.read();
							if (symbol == '\r' && word == '\n')
							{
								// A CR LF pair is consumed as one break, and a following CR is
								// skipped, so a CR LF CR LF blank line ends the loop with word
								// holding LF.
								word = receiver.read();
								if (word == '\r')
									word = receiver.read();
							}

							// 结束,下一个字符留给下一行
							if (word == '\r' || word == '\n' || word > 32)
								break;

							// 续行
							symbol = ' ';
						}

						if(index == rece.length)
							rece = addCapacity(rece);
						
						rece[index++] = (byte) symbol; 
					}

					
					
					line = new String(rece, 0, index);
					index = line.indexOf(':');

					// Text String
					String key = null;
					// A line with no colon, or one starting with a colon, has no key and is
					// dropped; the value skips leading spaces and control characters, so
					// Content-Length:  12 stores 12.
					if (index > 0)
						key = line.substring(0, index);

					index++;
					
					while (index < line.length()
							&& line.charAt(index) <= ' ')
						index++;

					// Content String
					String value = line.substring(index, line.length());

					if (key != null)
						header.put(key, value);

					index = 0;
				}

				//交给控制器处理
				httpResponseListener.handleHttpResponseForSocket(responseCode, receiver, header, state);
				// 此次接收结束
				rece = null;
				count = 0;
				}
			}
			
		}
	
		// Every parsed status line, whatever its code, returns 0, so the pending count is
		// consumed.
		return count;
		
	}
	
	/**
	 * 专门处理者
	 * 
	 */
	public class ReceiveMessageThreadFun implements Runnable
	{
		private HttpClientUseSocket owner;
		/**
		 * 
		 * @param owner
		 */
		public ReceiveMessageThreadFun(HttpClientUseSocket owner) 
		{
			this.owner = owner;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() 
		{
			owner.dueToReceiveMessage();
		}
	}
	
	/**
	 * 主者持续接收消息
	 */
	public void dueToReceiveMessage() 
	{
		HttpState state = HttpState.Ok;
		// Each pass waits for a pending request, parses one response and decrements the count only
		// when receiveMessage returns 0.
		while(bReceive)
		{
			try 
			{
				msgPendCountLock.lock();
				// The wait also ends when stop() signals with bReceive false; an interrupt is
				// printed and the wait resumes.
				while(msgPendCount<=0 && bReceive)
				{
					try 
					{
						emptyCondition.await();
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
				msgPendCountLock.unlock();
				if(!bReceive)
					break;
				
				if(receiveMessage() == 0)
				{
					msgPendCountLock.lock();
					if(msgPendCount > 0)
						msgPendCount--;
					msgPendCountLock.unlock();
				}
				Thread.sleep(1);
			} 
			catch (IOException e) 
			{
				// Read and parse failures, including ProtocolException for a bad status line and
				// read timeouts, reach the listener as HttpMsgErr with the fields parsed so far,
				// and the pending count is kept.
				e.printStackTrace();
				state = HttpState.HttpMsgErr;
				httpResponseListener.handleHttpResponseForSocket(responseCode, receiver, header, state);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

		}
		
	}

	
	/* (non-Javadoc)
	 * @see com.melleren.somewhere.net.HttpClientBase#start()
	 */
	@Override
	public void start() 
	{
		// Each call creates and starts a new thread; the request methods call it only while
		// bReceive is false.
		bReceive = true;
		resThrd = new Thread(new ReceiveMessageThreadFun(this));
		resThrd.start();
	}
	
	/* (non-Javadoc)
	 * @see com.melleren.somewhere.net.HttpClientBase#stop()
	 */
	@Override
	public void stop()
	{
		// Clearing the flag before signalling lets a thread waiting in dueToReceiveMessage see
		// bReceive false and exit; join then waits for it, and if this thread is interrupted the
		// receiver is stopped forcibly.
		bReceive = false;
		msgPendCountLock.lock();
		emptyCondition.signal();
		msgPendCountLock.unlock();
		
		try
		{
			resThrd.join();
		}
		catch (InterruptedException e)
		{
			resThrd.stop();
		}
	}
	
	public String getResponseMessage()
	{
		return responseMessage;
	}
	
	
	public String getServerVersion()
	{
		return serverVersion;
	}
	
	
	

	/**
	 * 得到headers
	 * @return String
	 */
	protected String getBaseHeads()
	{
		return "User-Agent: wirelessCity 1.0\r\nAccept: */*\r\n";
	}

	/**
	 * 提供容量
	 * @param rece
	 * @return
	 */
	private byte[] addCapacity(byte[] rece)
	{
		// Grows the buffer by 1024 bytes per call, e.g. from 1024 to 2048, copying the existing
		// bytes; callers call it only when the next write index equals the length.
		byte[] temp = new byte[rece.length + 4 * 256];
		System.arraycopy(rece, 0, temp, 0, rece.length);
		return temp;		
	}

}
