/*
 * Base for messages encoded as a head followed by a body. Subclasses supply calcBufSize and the
 * four hooks, and encode and decode share one helper, so the body picks up where the head stopped.
 */
package com.melleren.somewhere.bl;

public abstract class HeadBodyCode implements Codable {

    @Override
    public int encode(byte[] stream) {
        // Returns -1 before writing anything if the buffer is smaller than calcBufSize. On success
        // it returns the whole buffer length, not the bytes written.
        if (stream.length < calcBufSize()) {
            return -1;
        }

        EncodeHelper encodeHelper = new EncodeHelper(stream);

        encodeHead(encodeHelper);
        encodeBody(encodeHelper);

        return stream.length;
    }

    @Override
    public int decode(byte[] stream) {
        if (stream.length < calcBufSize()) {
            return -1;
        }

        DecodeHelper decodeHelper = new DecodeHelper(stream);

        int nLen = decodeHead(decodeHelper);

        if (nLen <= 0) {
            return -1;
        }

        return decodeBody(decodeHelper);
    }

    public abstract int calcBufSize();

    protected abstract int encodeHead(EncodeHelper encodeHelper);

    protected abstract int encodeBody(EncodeHelper encodeHelper);

    protected abstract int decodeHead(DecodeHelper decodeHelper);

    protected abstract int decodeBody(DecodeHelper decodeHelper);
}
