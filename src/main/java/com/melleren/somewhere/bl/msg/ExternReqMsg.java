/*
 * Base for requests that put a length-prefixed token after the base fields; setTokenId must run
 * once before calcBufSize or encodeBody, which subclasses call first before adding their own
 * fields.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

class ExternReqMsg extends ReqHeadMsg {
	protected int tokenIdLen = 0;

	protected String tokenId = null;

	public ExternReqMsg() {
	}

	/**
	 * Base size plus 4 plus token length, the offset just past the token.
	 */
	public int getEncrytPos() {
		int len = super.calcBufSize();
		len += 4;
		len += tokenIdLen;
		return len;

	}

	public void setTokenId(String tokenId) {
		assert (tokenIdLen == 0 && this.tokenId == null);
		this.tokenId = tokenId;
		tokenIdLen = this.tokenId.length();

	}

	public int calcBufSize() {
		int size = super.calcBufSize();
		size += 4;
		size += tokenIdLen;
		return size;
	}

	protected int encodeBody(EncodeHelper encodeHelper) {
		assert (tokenIdLen != 0 && tokenId != null);
		encodeHelper.encode(tokenIdLen);
		encodeHelper.encode(tokenId);
		return 0;
	}

}
