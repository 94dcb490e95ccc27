/*
 * Three priority levels a message can carry: normal, high and low.
 */
package com.melleren.somewhere.bl;

public enum MsgPriority {
	WCMsgPriorityNormal,
	WCMsgPriorityHigh,
	WCMsgPriorityLow
}
