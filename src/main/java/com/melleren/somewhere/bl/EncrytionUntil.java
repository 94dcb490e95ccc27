/*
 * Applies a repeating-key XOR in place over byteStream[start..end], inclusive. XOR undoes itself,
 * so encryt and decrpt are the same operation.
 */
package com.melleren.somewhere.bl;

public class EncrytionUntil {
    public static int encryt(byte[] byteStream, int start, int end, String key) {
        return xORM(byteStream, start, end, key);
    }
    
    public static int decrpt(byte[] byteStream, int start, int end, String key) {
        return xORM(byteStream, start, end, key);
    }
    
    private static int xORM(byte[] byteStream, int start, int end, String key) {
        // Returns -1 and leaves the bytes untouched if start is negative, end is past the array,
        // start is after end, or the key is null or empty; otherwise returns 0.
        if (start < 0 || end >= byteStream.length || start > end || key == null ||
                key.length() <= 0) {
            return -1;
        }
        int j = 0;
        
        for (int i = start; i <= end; ++i) {
            if (j >= key.length()) {
                j = 0;
            }
            
            byteStream[i] = (byte)(byteStream[i] ^ (int)key.getBytes()[j]);
            j++;
        }
        return 0; //no error
    }
}
