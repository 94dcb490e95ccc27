/*
 * Names the processor that MsgResponseDispatcher.getResponseProcess returns.
 */
package com.melleren.somewhere.bl;

enum MsgProcessType {
	MSG_LOGIN_PROCESS,
	MSG_MAP_PROCESS,
	MSG_MOVIE_PROCESS,
	MSG_FRIEND_PROCESS,
	MSG_ERROR_PROCESS;
}
