/*
 * Holds one map image as raw bytes, along with its index and a flag saying whether it is the last
 * image.
 */
package com.melleren.somewhere.bl;

public class InfoOfHttpMap {
    private int index;   //the index of byte map
    private byte[] mapStream; //the map data stream
    private boolean isLastMap; //indicates whether it is the last picture
    
    public InfoOfHttpMap() {
        // An index of -1 marks an instance whose index has not been set yet.
        index = -1;
        mapStream = null;
        isLastMap = false;
    }
    
    public InfoOfHttpMap(int index, byte[] mapStream, boolean isLastMap) {
        this.index = index;
        this.mapStream = mapStream;
        this.isLastMap = isLastMap;
    }
    
    public void setMapIndex(int index) {
        this.index = index;
    }
    
    public int getMapIndex() {
        return this.index;
    }
    
    public void setMapStream(byte[] mapStream) {
        this.mapStream = mapStream;
    }
    
    public byte[] getMapStream() {
        return this.mapStream;
    }
    
    /**
     * A setter despite its name; the overload with no argument is the getter.
     */
    public void isLastMap(boolean isLastMap) {
        this.isLastMap = isLastMap;
    }
    
    public boolean isLastMap() {
        return this.isLastMap;
    }
}
