package com.melleren.somewhere.gui.radar;

import com.melleren.somewhere.bl.msg.LoginRes;

/**
 * Receives the city chosen by the user.
 */
public interface ChangeCityListener {
	/**
	 * 将选择的城市信息来回调.
	 * 
	 * @param cityInfo the selected city
	 */
	void selectCityInfo(LoginRes.CityInfo cityInfo);
	
}
