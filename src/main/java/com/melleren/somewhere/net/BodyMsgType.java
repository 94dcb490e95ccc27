/*
 * Chooses which parser BodyMsgParseManager builds and caches.
 */
package com.melleren.somewhere.net;

enum BodyMsgType {
	BODY_MSG_MAP_TYPE,
	BODY_MSG_GET_PICTURE_TYPE
}
