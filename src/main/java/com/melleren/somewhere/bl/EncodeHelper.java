/*
 * Writes values one after another into a fixed byte array supplied by the caller, and each encode
 * call moves pos forward by the bytes it wrote. Capacity is checked only by assert statements, so
 * the array must be big enough beforehand; HeadBodyCode checks calcBufSize for this.
 */
package com.melleren.somewhere.bl;

public class EncodeHelper {
    private byte[] stream; //the byte stream for encode
    private int pos; //the encode pos

    /**
     * @param stream the byte stream for encoding
     */
    public EncodeHelper(byte[] stream) {
        this.stream = stream;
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
    
    public void setPos(int pos) {
        this.pos = pos;
    }
    
    /**
     * Writes four bytes at pos through EncodeDecodeUtil, which decides the byte order.
     */
    public void encode(int value) {
        assert stream.length - pos >= 4;
        EncodeDecodeUtil.encode(value, stream, pos);
        pos += 4;        
    }
    
    public void encode(short value) {
        assert stream.length - pos >= 2;
        EncodeDecodeUtil.encode(value, stream, pos);
        pos += 2;
    }
    
    public void encode(byte value) {
        assert stream.length - pos >= 1;
        stream[pos] = value;
        ++pos;
    }
    
    /**
     * Uses the platform default charset and writes no length or terminator, so the reader must
     * learn the length some other way.
     */
    public void encode(String str) {
        byte []strArray = str.getBytes();
        assert stream.length - pos >= strArray.length;
        System.arraycopy(strArray, 0, stream, pos, strArray.length);        
        pos += strArray.length;
    }

    public void encode(byte []byteArray) {
        assert stream.length -pos >= byteArray.length;
        System.arraycopy(byteArray, 0, stream, pos, byteArray.length);
        pos += byteArray.length;
    }  
}
