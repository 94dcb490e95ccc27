/*
 * Decodes the response messages routed to it by id and passes each decoded result to the UI
 * handler. processResMsgL picks a handler by id. Each handler creates an empty response object,
 * fills it through getMsg, and usually hands it on with postDataToUi. Responses that carry map
 * offsets first move the shared map center through blDef.setCtr. Map tile responses are split here
 * block by block, and each block reaches the UI as a separate message.
 */
package com.melleren.somewhere.bl;

import android.os.Message;

import com.melleren.somewhere.bl.msg.GetCancelBindRes;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.bl.msg.GetMapRes;
import com.melleren.somewhere.bl.msg.GetMmsPictureRes;
import com.melleren.somewhere.bl.msg.GetOffsetByCellIDRes;
import com.melleren.somewhere.bl.msg.GetOffsetByLongitudeAndLatitudeRes;
import com.melleren.somewhere.bl.msg.GetOffsetXYInNewMapLevelRes;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetPreferentialListRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.GetScreenShopFriendRes;
import com.melleren.somewhere.bl.msg.GetShopAddressRes;
import com.melleren.somewhere.bl.msg.GetShopCommendInfoRes;
import com.melleren.somewhere.bl.msg.GetShopCommendListRes;
import com.melleren.somewhere.bl.msg.GetShopCommendRes;
import com.melleren.somewhere.bl.msg.GetShopInfoRes;
import com.melleren.somewhere.bl.msg.GetShopOfAroundRes;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.pl.WCLog;

import java.io.IOException;
import java.util.Vector;

public class MapMsgProcess extends MsgProcessBase{

	/**
	 * Returned as-is by getScreenShopFriend, so callers hold the same Vector that logout empties.
	 */
	private Vector<ScreenShopFriend> screenShopFriendLst = new Vector<ScreenShopFriend>();
	public MapMsgProcess(Bl bl) {
		super(bl);
	}

	/**
	 * The ids here match the map group in MsgResponseDispatcher.dispatchMsgL; any other id falls
	 * to default and is dropped without a message.
	 */
	@Override
	public void processResMsgL(int msgId, byte[] dataBuf, int size) {
		switch (msgId) {
		case 14:
			getMapL(dataBuf,size);
			break;
		case 16:
			getScreenShop(dataBuf,size);
			break;
		case 98:
			getOffsetByCellID(dataBuf,size);
			break;
		case 2200:
			getOffsetByLongitudeAndLatitude(dataBuf,size);
			break;
		case 134:
			getMapMms(dataBuf,size);
			break;
		case 140:
			getOffsetXYInNewMapLevelL(dataBuf,size);
			break;
		case 30:
			getShopOfAround(dataBuf,size);
			break;
		case 34:
			getPreferentialList(dataBuf,size);
			break;
		case 164:
			getPreferential(dataBuf,size);
			break;
		case 36:
			getShopAddressInfo(dataBuf,size);
			break;
		case 32:
			getShopCommendInfo(dataBuf,size);
			break;
		case 42:
			afterGetShopCommendList(dataBuf,size);
			break;
		case 48:
			afterGetShopCommendRes(dataBuf,size);
			break;
		case 162:
			getShopDetailInfo(dataBuf,size);
			break;
		case 160:
			getCancelBindInfo(dataBuf,size);
			break;
		case 166:
			afterGetPicture(dataBuf,size);
			break;
		case 142:
			afterSendFeedBack(dataBuf,size);
			break;
		default:
			break;
		}
	}
	
	private void afterGetShopCommendRes(byte[] dataBuf, int size)
	{
		GetShopCommendRes resMsg = new GetShopCommendRes();
		getMsg(resMsg, dataBuf, size);
		postDataToUi(resMsg);
	}
	
	/**
	 * The center is built from map level and x/y offset and stored with ACTIVE_CHANGE_CELL before
	 * the response is posted, so it is already set when the message is sent.
	 */
	private void getOffsetByCellID(byte[] dataBuf, int size)
	{
		GetOffsetByCellIDRes getOffsetByCellIDRes = new GetOffsetByCellIDRes();
		getMsg(getOffsetByCellIDRes, dataBuf, size);
		Ctr tmpCtr = new Ctr(getOffsetByCellIDRes.getMapLevel(), getOffsetByCellIDRes.getxOffset(), getOffsetByCellIDRes.getyOffset());
		blDef.setCtr(tmpCtr, CtrActive.ACTIVE_CHANGE_CELL);
		postDataToUi(getOffsetByCellIDRes);
	}
	
	/**
	 * Sets the center the same way as getOffsetByCellID but sends nothing to the UI.
	 */
	private void getOffsetByLongitudeAndLatitude(byte[] dataBuf, int size)
	{
		GetOffsetByLongitudeAndLatitudeRes getOffsetByLongitudeAndLatitudeRes = new GetOffsetByLongitudeAndLatitudeRes();
		getMsg(getOffsetByLongitudeAndLatitudeRes, dataBuf, size);
		Ctr tmpCtr = new Ctr(getOffsetByLongitudeAndLatitudeRes.getMapLevel(), getOffsetByLongitudeAndLatitudeRes.getXOffset(), getOffsetByLongitudeAndLatitudeRes.getYOffset());
		blDef.setCtr(tmpCtr, CtrActive.ACTIVE_CHANGE_CELL);
		
	}
	
	public Vector<ScreenShopFriend> getScreenShopFriend()
	{
		return screenShopFriendLst;
	}

	/**
	 * The payload must start with the byte 1, followed by blocks of index, length and data; one UI
	 * message is posted per block.
	 */
	private void getMapL(byte[] dataBuf, int size) {
		GetMapRes getMapRes = new GetMapRes();
		getMsg(getMapRes, dataBuf, size);
		byte[] mapBuf = getMapRes.getMap();
		int mapLen = mapBuf.length;
		
		// An empty payload or any other first byte means there are no blocks, so nothing is
		// posted.
		if (mapLen <= 0 || 1 != (byte)(mapBuf[0] & 0xff)) 
		{
			return;
		}
		
		int pos = 1;
		int index = 0;
		int dataLen = 0;
		
		// each block: 2-byte index, 2-byte length (little endian), then data
		while(pos < mapLen)
		{
			// A header that would run past the end stops the loop, so a truncated trailing block
			// is dropped.
			if (pos + 4 > mapLen) 
			{
				break;
			}
			// The low byte comes first: bytes 0x05 0x01 give 5 + 1*256 = 261.
			index = (mapBuf[pos] & 0xff) + (mapBuf[pos + 1] & 0xff) * 256;
			dataLen = (mapBuf[pos + 2] & 0xff) + (mapBuf[pos + 3] & 0xff) * 256;
			// Data that would overrun the buffer is dropped as well, and no message is sent for
			// that index.
			if (pos + 4 + dataLen > mapLen) 
			{
				break;
			}
			// Blocks shorter than 96 bytes are posted with null data. For example, a length of
			// 0x10 0x00 = 16 sends only the index and moves pos on by 20.
			if (dataLen >= 96) 
			{
				byte[] mapData = new byte[dataLen];
				System.arraycopy(mapBuf, pos + 4, mapData, 0, dataLen); // copy map to buf
				postMapDataToUi(  getMapRes, index, mapData, getMapRes.isLastMapPkg());
			}
			else {
				postMapDataToUi( getMapRes, index, null, getMapRes.isLastMapPkg());
			}
			
			// Skips the 4 header bytes plus the data. A block of length 0 still advances by 4, so
			// the loop always ends.
			pos += (4 + dataLen);
		}
		
		if (getMapRes.isLastMapPkg())
		{
			WCLog.Log("Decode last map!");
		}
	}
	
	/**
	 * Fills what, arg1 and arg2 as postDataToUi does, but carries an InfoOfHttpMap. Every block of
	 * one response shares that response's last-package flag.
	 */
	private void postMapDataToUi(GetMapRes getMapRes,int mapId, byte[] mapBuf, boolean isLastMapPkg)
	{
		Message msgToUi = new Message();
		msgToUi.what = 0;
		msgToUi.arg1 = getMapRes.getCommandId();
		msgToUi.arg2 = getMapRes.getRequestId();
		msgToUi.obj = new InfoOfHttpMap(mapId, mapBuf, isLastMapPkg);
		blDef.getUi().sendMessageToHandler(msgToUi);
	}
	
	private void getScreenShop(byte[] dataBuf, int size)
	{
		GetScreenShopFriendRes getScreenShopFriendRes = new GetScreenShopFriendRes();
		getMsg(getScreenShopFriendRes, dataBuf, size);
		postDataToUi(getScreenShopFriendRes);
	}
	
	private void getScreenShopInfo(byte[] dataBuf, int size)
	{
		GetShopInfoRes getScreenShopInfoRes = new GetShopInfoRes();
		getMsg(getScreenShopInfoRes, dataBuf, size);
		postDataToUi(getScreenShopInfoRes);
	}
  
	/**
	 * Only the first coordinate becomes the new center. Request id 0 marks it for the small map
	 * and 1 for the big map. Any other id leaves the center unchanged, but the response is still
	 * posted. An empty coordinate list posts nothing.
	 */
	private void getOffsetXYInNewMapLevelL(byte[] dataBuf, int size)
	{
		GetOffsetXYInNewMapLevelRes getOffsetXYInNewMapLevelRes = new GetOffsetXYInNewMapLevelRes();
		getMsg(getOffsetXYInNewMapLevelRes, dataBuf, size);
		Vector<GetOffsetXYInNewMapLevelRes.Coordinate> tmpCtrLst = getOffsetXYInNewMapLevelRes.getCtrOffsetLst();
		if (0 < tmpCtrLst.size()) 
		{
			Ctr tmpCtr = new Ctr(getOffsetXYInNewMapLevelRes.getMapLevel(), tmpCtrLst.get(0).x, tmpCtrLst.get(0).y);
			int tmpCtrActive = getOffsetXYInNewMapLevelRes.getRequestId();
			if (tmpCtrActive == 0) 
			{
				blDef.setCtr(tmpCtr, CtrActive.ACTIVE_SMALL_MAP);
			}
			else if (1 == tmpCtrActive) 
			{
				blDef.setCtr(tmpCtr, CtrActive.ACTIVE_BIG_MAP);
			}
			postDataToUi(getOffsetXYInNewMapLevelRes);
		}
	}
	
	/**
	 * Saves the decoded picture and posts its stored path as the message object. If saving throws
	 * IOException, the path stays null and the UI still gets the message with a null obj.
	 */
	private void getMapMms(byte[] dataBuf, int size)
	{
		GetMmsPictureRes getMmsPictureRes = new GetMmsPictureRes();
		getMsg(getMmsPictureRes, dataBuf, size);
		String pictufefullpath = null;
		try{
			blDef.getDbInterface().saveMmsPic(getMmsPictureRes.getMmsPicture());
			pictufefullpath =blDef.getDbInterface().getMmsPicFullPath();
		}catch (IOException e) {
			WCLog.Log("save map mms error!");
		}
		Message msgToUi = new Message();
		msgToUi.what = 0;
		msgToUi.arg1 = getMmsPictureRes.getCommandId();
		msgToUi.arg2 = getMmsPictureRes.getRequestId();
		msgToUi.obj = pictufefullpath;
		blDef.getUi().sendMessageToHandler(msgToUi);
	}
	
	private void getShopOfAround(byte[] dataBuf, int size)
	{
		GetShopOfAroundRes getShopOfAroundRes = new GetShopOfAroundRes();
		getMsg(getShopOfAroundRes, dataBuf, size);
		postDataToUi(getShopOfAroundRes);
	}
	
	private void getPreferentialList(byte[] dataBuf, int size)
	{
		GetPreferentialListRes getPreferentialListRes = new GetPreferentialListRes();
		getMsg(getPreferentialListRes, dataBuf, size);
		postDataToUi(getPreferentialListRes);
	}
	
	
	private void getPreferential(byte[] dataBuf, int size)
	{
		GetPreferentialRes getPreferentialRes = new GetPreferentialRes();
		getMsg(getPreferentialRes, dataBuf, size);
		postDataToUi(getPreferentialRes);
	}
	
	private void getShopAddressInfo(byte[] dataBuf, int size)
	{
		GetShopAddressRes getShopAddressRes = new GetShopAddressRes();
		getMsg(getShopAddressRes, dataBuf, size);
		postDataToUi(getShopAddressRes);
	}
	
	private void getShopCommendInfo(byte[] dataBuf, int size)
	{
		GetShopCommendInfoRes getShopCommendInfoRes = new GetShopCommendInfoRes();
		getMsg(getShopCommendInfoRes, dataBuf, size);
		postDataToUi(getShopCommendInfoRes);
	}
	
	private void getShopDetailInfo(byte[] dataBuf, int size)
	{
		GetShopInfoRes getShopInfoRes = new GetShopInfoRes();
		getMsg(getShopInfoRes, dataBuf, size);
		postDataToUi(getShopInfoRes);
	}
	
	/**
	 * Builds the same message that postDataToUi would, written out in full here.
	 */
	private void getCancelBindInfo(byte[] dataBuf, int size)
	{
		GetCancelBindRes getCancelBindRes = new GetCancelBindRes();
		getMsg(getCancelBindRes, dataBuf, size);
		Message msgToUi = new Message();
		msgToUi.what = 0;
		msgToUi.arg1 = getCancelBindRes.getCommandId();
		msgToUi.arg2 = getCancelBindRes.getRequestId();
		msgToUi.obj = getCancelBindRes;
		blDef.getUi().sendMessageToHandler(msgToUi);
	}
	
	private void afterGetPicture(byte[] dataBuf, int size)
	{
		GetPictureRes getPictureRes = new GetPictureRes();
		getMsg(getPictureRes, dataBuf, size);
		postDataToUi(getPictureRes);
	}
	
	private void afterSendFeedBack(byte[] dataBuf, int size)
	{
		GetFeedbackRes getFeedbackRes = new GetFeedbackRes();
		getMsg(getFeedbackRes, dataBuf, size);
		postDataToUi(getFeedbackRes);
	}
	
	private void afterGetShopCommendList(byte[] dataBuf, int size)
	{
		GetShopCommendListRes getShopCommendListRes = new GetShopCommendListRes();
		getMsg(getShopCommendListRes, dataBuf, size);
		postDataToUi(getShopCommendListRes);
	}

	/**
	 * Empties the shared list so the next session starts without the previous entries.
	 */
	@Override
	public void logout() {
		screenShopFriendLst.clear();
	}
}
