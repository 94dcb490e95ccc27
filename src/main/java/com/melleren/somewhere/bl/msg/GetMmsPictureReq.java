/*
 * Builds request 133 for a map picture at a zoom level and pixel offset. The setters fill three
 * ints, calcBufSize adds their size to what ExternReqMsg counts, and encodeBody writes them after
 * the base fields; a field that is never set goes out as 0.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

/**
 * 获取地图彩信图片的请求消息; the reply is GetMmsPictureRes (134). Body after the token: level,
 * x, y.
 */
public class GetMmsPictureReq extends ExternReqMsg {

	private int level;
	private int offsetX;
	private int offsetY;

	public GetMmsPictureReq() {
		commandId=133;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

    /**
     * 计算报文大小
     * 
     * @return 报文体与报文头的大小之和，表示整个报文的大小
     */
    public int calcBufSize() {
    	int retLen=super.calcBufSize();
    	// Each int counts 4 bytes, matching what encodeBody writes for it, so the body adds 12
    	// bytes to the base size.
    	retLen+=4;      //level
    	retLen+=4;      //offsetX
    	retLen+=4;      //offsetY
    	return retLen;
    }

    /**
     * 编码
     * @param helper
     * @return
     */
    protected int encodeBody(EncodeHelper helper) {
        super.encodeBody(helper);
        helper.encode(level);
        helper.encode(offsetX);
        helper.encode(offsetY);
        return 0;
    }
}
