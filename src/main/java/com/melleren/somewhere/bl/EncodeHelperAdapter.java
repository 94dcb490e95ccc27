/*
 * Works like EncodeHelper but over a buffer that can grow. The first array comes from StreamMgr,
 * and when too little room is left, allocationByte is called again and again until the value fits.
 * The array may be replaced partway through encoding, so callers must read getStream after
 * encoding instead of keeping the first array.
 */
package com.melleren.somewhere.bl;

public class EncodeHelperAdapter {
    private DbInterface.StreamMgr streamMgr;
    private byte[] stream; //the byte stream for encode
    private int pos; //the encode pos

    /**
     * @param streamMgr supplies and grows the byte stream for encoding
     */
    public EncodeHelperAdapter(DbInterface.StreamMgr streamMgr) {
        this.streamMgr = streamMgr;
        stream = streamMgr.getStream();
        pos = 0;
    }
    
    public byte[] getStream() {
        return stream;
    }
    
    public void setStream(byte[] stream) {
        this.stream = stream;
    }
    
    public int getPos() {
        return pos;
    }
    
    public void encode(int value) {
        // Keeps swapping arrays until at least four bytes remain. For example, length 10 with pos
        // 8 leaves 2 bytes, so the loop runs until the length is 12 or more. pos is not reset, so
        // writing continues at the same offset in whatever array allocationByte returns.
        while (stream.length - pos < 4) {
            setStream(streamMgr.allocationByte(stream));
        }
        assert stream.length - pos >= 4;
        EncodeDecodeUtil.encode(value, stream, pos);
        pos += 4;        
    }
    
    public void encode(short value) {
        while (stream.length - pos < 2) {
            setStream(streamMgr.allocationByte(stream));
        }
        assert stream.length - pos >= 2;
        EncodeDecodeUtil.encode(value, stream, pos);
        pos += 2;
    }
    
    public void encode(byte value) {
        while (stream.length - pos < 1) {
            setStream(streamMgr.allocationByte(stream));
        }
        assert stream.length - pos >= 1;
        stream[pos] = value;
        ++pos;
    }
    
    /**
     * The room check uses the encoded byte count, not str.length(), because multi-byte characters
     * make the two differ.
     */
    public void encode(String str) {
        byte []strArray = str.getBytes();
        while (stream.length - pos < strArray.length) {
            setStream(streamMgr.allocationByte(stream));
        }
        assert stream.length - pos >= strArray.length;
        System.arraycopy(strArray, 0, stream, pos, strArray.length);        
        pos += strArray.length;
    }

    public void encode(byte []byteArray) {
        while (stream.length - pos < byteArray.length) {
            setStream(streamMgr.allocationByte(stream));
        }
        assert stream.length -pos >= byteArray.length;
        System.arraycopy(byteArray, 0, stream, pos, byteArray.length);
        pos += byteArray.length;
    }
}
