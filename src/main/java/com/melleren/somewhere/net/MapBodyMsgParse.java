/*
 * Splits a map response into one message per tile and hands each message to the channel through
 * postMsgToBl. After the head is read, byte 16 must equal 1 and the int at offset 12 gives the
 * body length. Tiles are then read one by one, each as a 2-byte id, a 2-byte length and that many
 * bytes of body. Each tile gets a rebuilt header with a last-tile flag. A failed head read or a
 * failed status both report HttpMsgErr through the channel.
 */
package com.melleren.somewhere.net;

import com.melleren.somewhere.bl.EncodeDecodeUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 地图包消息体解析
 */
public class MapBodyMsgParse extends BodyMsgParse
{
    private static final int MAP_HEAD_LEN = 16;

	public MapBodyMsgParse(byte[] byteStream,int readStreamPos,HttpLib httpLib) 
	{
		super(byteStream,readStreamPos,httpLib);
	}
	
	@Override
	public void parseBody(InputStream httpStream,int reqId,int depth) throws IOException
	{
		int nLen = 0;
		int nTempLen = 0;
		int nReadCount = readHoldLen(httpStream,5);
		if(-1 != nReadCount)
		{
			// 判断是否包请求是否成功
			if(1 == byteStream[MAP_HEAD_LEN])
			{
				// End position of the body in byteStream: header length plus the encoded body
				// length. A length of 200 gives an end at 216.
				int nOriginLen = MAP_HEAD_LEN + EncodeDecodeUtil.decodeInt(byteStream,12);
				// 循环解包
				while(readStreamPos < nOriginLen)
				{
					// Stops when fewer than 4 bytes remain, since a tile needs room for its id and
					// length fields.
					if(readStreamPos + 4> nOriginLen)
					{
						break;
					}
					
					int nTileIndex = 0;
					// 获取tile的Id
					nReadCount = readHoldLen(httpStream,2);
					if(-1 == nReadCount)
					{
						break;
					}
					else
					{
						// The two bytes just read sit before readStreamPos and are read low byte
						// first. Bytes 0x34 and 0x12 give 0x34 + 0x12*256 = 4660.
						nTileIndex = (byteStream[readStreamPos-2]&0x00FF)
						                +((byteStream[readStreamPos-1]&0x00FF)*256);
					}
					
					// 获取tile内地图消息体的长度
					nReadCount = readHoldLen(httpStream,2);
					if(-1 == nReadCount)
					{
						break;
					}
					else
					{
						nTempLen = (byteStream[readStreamPos-2]&0x00FF)
						                +((byteStream[readStreamPos-1]&0x00FF)*256);
					}
					
					// 判断地图消息体的长度是否错误
					if(readStreamPos + nTempLen > nOriginLen)
					{
						break;
					}
					else if(readStreamPos + nTempLen == nOriginLen)
					{
						// 地图最后一层，消息体不需要标识长度
						nReadCount = readHoldLen(httpStream,nTempLen);
					}
					else
					{
						// 获取tile内地图消息体
						nReadCount = readHoldLen(httpStream,nTempLen);
						if(-1 == nReadCount)
						{
							break;
						}
					}
					
					nLen = nTempLen;
					// 将包信息去掉，组成需要发送给BL的消息
					byte[] byteStreamTemp = new byte[MAP_HEAD_LEN + nLen + 7];
					// Keeps the first 12 header bytes; offsets from 12 on are rewritten for the
					// single-tile message.
					System.arraycopy(byteStream,0,byteStreamTemp,0,12);
					// 判断是否为最后一个TILE，如果是，则isLast为1
					if(readStreamPos == nOriginLen)
					{
						byteStreamTemp[12] = 1;
					}
					else
					{
						byteStreamTemp[12]=0;
					}
					
					// 修改Body长度
					EncodeDecodeUtil.encode(nTempLen+4+2,byteStreamTemp,13);
					// 置Version为1
					byteStreamTemp[17]=(byte) 1;
					// 将MapId和body封装进去
					System.arraycopy(byteStream,readStreamPos - nTempLen - 4,byteStreamTemp,18,nTempLen+4);
					// 把该包消息通知UI
					httpLib.postMsgToBl(byteStreamTemp,MAP_HEAD_LEN + nTempLen + 6);
					byteStreamTemp = null;
				}	
			}
			else
			{
				// 请求包错误状态通知
				httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 13, reqId, depth);
			}
		}
		else
		{
			// 包头读取失败状态通知
			httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 13, reqId, depth);
		}
	}
}
