/*
 * Callback that hands an implementer a LoginRes.CityInfo for a new city.
 */
package com.melleren.somewhere.gui.radar;

import com.melleren.somewhere.bl.msg.LoginRes;

public interface MovieCityChangeListener {
    void setNewCityInfo(LoginRes.CityInfo newCityInfo);
}
