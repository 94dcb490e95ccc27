/*
 * Keeps one BodyMsgParse per BodyMsgType, creating it on the first request and pointing the cached
 * one at the buffer, cursor and HttpLib passed on each later request.
 */
package com.melleren.somewhere.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class BodyMsgParseManager {
	/**
	 * Entries are never removed, so at most one parser per enum constant is held.
	 */
	private Map<BodyMsgType, BodyMsgParse> bodyMsgLst = new LinkedHashMap<BodyMsgType, BodyMsgParse>();

	// 参数为什么传总缓存区，又要总缓存区的一个位置？
	public BodyMsgParse getBodyMsgParse(BodyMsgType type, byte[] byteStream,
			int readStreamPos, HttpLib httpLib) {
		// The cached parser is shared, so a later request for the same type replaces the buffer
		// and cursor the earlier caller set.
		if (bodyMsgLst.containsKey(type)) {
			BodyMsgParse bodyMsgInfo = bodyMsgLst.get(type);
			bodyMsgInfo.setByteStream(byteStream);
			bodyMsgInfo.setHttpLib(httpLib);
			bodyMsgInfo.setReadStreamPos(readStreamPos);
			return bodyMsgInfo;
		} else {
			BodyMsgParse bodyMsgInfo = creatBodyMsgParse(type, byteStream,
					readStreamPos, httpLib);
			// A null parser is not stored, so the next request for that type tries creation again.
			if (bodyMsgInfo == null) {
				return null;
			} else {
				bodyMsgLst.put(type, bodyMsgInfo);
				return bodyMsgInfo;
			}
		}
	}

	private BodyMsgParse creatBodyMsgParse(BodyMsgType type,
			byte[] byteStream, int readStreamPos, HttpLib httpLib) {
		BodyMsgParse bodyMsgInfo = null;
		switch (type) {
		case BODY_MSG_MAP_TYPE:
			bodyMsgInfo = new MapBodyMsgParse(byteStream, readStreamPos, httpLib);
			break;
		case BODY_MSG_GET_PICTURE_TYPE:
			bodyMsgInfo = new GetPictureBodyMsgParse(byteStream, readStreamPos, httpLib);
			break;
		default:
			// The assert fires only when assertions are enabled; otherwise an unhandled type
			// returns null.
			assert(false);
			break;
		}
		return bodyMsgInfo;
	}
}
