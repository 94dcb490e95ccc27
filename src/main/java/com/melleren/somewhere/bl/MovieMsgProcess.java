/*
 * Decodes the response ids routed to it, each into its own response type, and posts the decoded
 * object to the UI through postDataToUi. Every handler takes the same two steps: decode with
 * getMsg, then post. None of them touches shared state.
 */
package com.melleren.somewhere.bl;

import com.melleren.somewhere.bl.msg.AutoUpdateRes;
import com.melleren.somewhere.bl.msg.GetCinemaListByMovieRes;
import com.melleren.somewhere.bl.msg.GetCinemaListRes;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.bl.msg.GetMovieListOfTheaterRes;
import com.melleren.somewhere.bl.msg.GetMovieListRes;
import com.melleren.somewhere.bl.msg.GetMoviePlayTimeListRes;

public class MovieMsgProcess extends MsgProcessBase {
	
	public MovieMsgProcess(Bl bl) {
		super(bl);
	}
	
	@Override
	public void logout() {
		
	}
	
	@Override
	public void processResMsgL(int msgId, byte[] dataBuf, int size) {
		switch (msgId) {
		case 128:
			getUpdateRes(dataBuf, size);
			break;
		case 156:
			getCinemaListRes(dataBuf, size);
			break;
		case 150:
			getCinemaListByMovieRes(dataBuf, size);
			break;	
		case 148:
			getMovieListContent(dataBuf,size);
			break;
		case 152:
			getMovieByTheater(dataBuf,size);
			break;
		case 154:
			getMoviePlayTime(dataBuf,size);
			break;
		case 142:
			getFeedbackRes(dataBuf,size);
			break;
		default:
			break;
		}
	}
	
	private void getCinemaListRes(byte[] dataBuf, int size) {
		GetCinemaListRes getCinemaListRes = new GetCinemaListRes();
		getMsg(getCinemaListRes, dataBuf, size);
		postDataToUi(getCinemaListRes);
	}
	
	/**
	 * Public, unlike the other handlers, so code outside this class can call it; it decodes and
	 * posts in the same way.
	 */
	public void getCinemaListByMovieRes(byte[] dataBuf, int size) {
		GetCinemaListByMovieRes getListbyMovieres = new GetCinemaListByMovieRes();
		getMsg(getListbyMovieres, dataBuf, size);
		postDataToUi(getListbyMovieres);
	}

	private void getMovieListContent(byte[] dataBuf, int size)
	{
		GetMovieListRes  getMoviListRes = new GetMovieListRes();
		getMsg(getMoviListRes, dataBuf, size);
		postDataToUi(getMoviListRes);

	}
	
	
	private void getMovieByTheater(byte[] dataBuf, int size)
	{
		GetMovieListOfTheaterRes getMoviListOfTheaterRes = new  GetMovieListOfTheaterRes();
		getMsg(getMoviListOfTheaterRes, dataBuf, size);
		postDataToUi(getMoviListOfTheaterRes);
	}
	
	private void getMoviePlayTime(byte[] dataBuf, int size)
	{
		GetMoviePlayTimeListRes getMoviePlayTimeRes = new GetMoviePlayTimeListRes();
		getMsg(getMoviePlayTimeRes, dataBuf, size);
		postDataToUi(getMoviePlayTimeRes);
	}
	
	private void getFeedbackRes(byte[] dataBuf, int size)
	{
		GetFeedbackRes getFeedbackRes = new GetFeedbackRes();
		getMsg(getFeedbackRes, dataBuf, size);
		postDataToUi(getFeedbackRes);
	}
	
	private void getUpdateRes(byte[] dataBuf, int size)
	{
		AutoUpdateRes tmpUpdRes = new AutoUpdateRes();
		getMsg(tmpUpdRes, dataBuf, size);
		postDataToUi(tmpUpdRes);
	}


}
