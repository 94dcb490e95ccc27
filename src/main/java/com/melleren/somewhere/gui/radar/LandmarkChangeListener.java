/*
 * Callback contract for reading and saving city history, requesting a city or landmark change at
 * screen coordinates, and cancelling.
 */
package com.melleren.somewhere.gui.radar;

import com.melleren.somewhere.bl.msg.LoginRes;

import java.util.Vector;

public interface LandmarkChangeListener {
    public Vector<LoginRes.CityInfo> getHistoryCity();
    public void saveHistoryCity(LoginRes.CityInfo city);
    public void onSendChangeCityMsg(String longitude, int x, int y);
    public void onSelectLandmark(int pageNo, int x, int y);
    public void onCancel();
}
