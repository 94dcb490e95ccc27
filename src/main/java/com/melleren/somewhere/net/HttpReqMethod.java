/*
 * HTTP methods a request can carry; the sender sends only Get and Post.
 */
package com.melleren.somewhere.net;

public enum HttpReqMethod {
	Get,
	Post,
	Head,
}
