/*
 * Receives GPS fixes from Android's LocationManager and passes each latitude and longitude to the
 * Bl through MainActivity's UI object; a CellIDScan is started and stopped alongside. start must
 * run first, because it obtains the LocationManager that isGpsEnable, openGps and stop depend on.
 * isOpenGps records whether updates are registered, so openGps(true) never registers twice, and
 * the provider callbacks clear and reopen it as GPS is turned off and on.
 */
package com.melleren.somewhere.bl;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melleren.somewhere.MainActivity;
import com.melleren.somewhere.pl.WCLog;

public class LocateManager  implements LocationListener {    
    /**
     * Must really be a MainActivity, because onLocationChanged casts it to reach the Bl.
     */
    Activity mainContext = null;
    CellIDScan cellIdScan = null;
    private boolean isOpenGps = false;
    LocationManager lm = null;    
    Criteria criteria = null;        
    /**
     * Minimum time between updates in seconds and minimum distance in meters. Changes take effect
     * only the next time updates are requested.
     */
    private int notifySeconds = 60;
    private float notifyDistance = 50;
  
    /**
     * Only 0 or 1 is kept: setLocateType turns any other value, such as 2 or -1, into 0, and
     * disabling GPS drops 1 back to 0.
     */
    private int LocateType = 0;
    String provider = LocationManager.GPS_PROVIDER;
    
    public LocateManager(Activity mainContext) {
        this.mainContext = mainContext;      
        cellIdScan = new CellIDScan(mainContext);
    }
    
    public int getLocateType() {
        return LocateType;
    }

    public void setLocateType(int locateType) {
        LocateType = locateType;
        if (LocateType < 0 || LocateType > 1) {
            LocateType = 0;
        }
    }
    
    public boolean isGpsEnable() {
        return lm.isProviderEnabled(provider);
    }
    /**
     * supply the interface for other call
     */
    public void start() {
        // Exceptions are printed and swallowed, so if an early step fails, the later steps are
        // skipped and the caller is not told.
        try {
            selectCriteria();  
            lm = (LocationManager)mainContext.getSystemService(Context.LOCATION_SERVICE);     	  
            cellIdScan.start();
            openGps(true);
        } catch (Exception ex) {
            ex.printStackTrace();            
        }
    }
    
    public void stop() {
        cellIdScan.stop();
        if (lm != null)
            lm.removeUpdates(this);
        openGps(false);
    }
    
    public void setNotifySeconds(int seconds) {
        this.notifySeconds = seconds;
    }
    
    public void setNotifyDistance(float distance) {
        this.notifyDistance = distance;
    }     
    
    public void openGps(boolean isOpen) {
        if (isOpen)
        {
            if (isOpenGps == false)
                requestLocationUpdate();                
        }
        else
        {
            if (isOpenGps == true)
            {
                lm.removeUpdates(this);
                isOpenGps = false;
            }
        }
    }
    
    private void requestLocationUpdate() {
         // Seconds are turned into milliseconds; the default 60 becomes 60000.
         lm.requestLocationUpdates(provider, 
                    notifySeconds * 1000L,
                    notifyDistance, this);
        isOpenGps = true;
    }
   
    private void selectCriteria() {
        if (criteria == null) {
            criteria = new Criteria();        
            criteria.setAltitudeRequired(true);
            criteria.setSpeedRequired(true);
            criteria.setBearingRequired(true);
            criteria.setCostAllowed(true);    
        }
    }  
    
    //LocationListener    
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();      
            Bl bl = ((MainActivity)mainContext).getUi().getBl();
            bl.onGetCurLanAndLong(lat, lng);               
        }
    }

    @Override
    public void onProviderDisabled(String providerName) {
        if (provider.compareTo(providerName) == 0) {
            if (LocateType == 1) {
                LocateType = 0;
            }
            // Clearing the flag lets onProviderEnabled register again through openGps(true) when
            // GPS comes back.
            isOpenGps = false;
        }
        WCLog.Log(providerName + " disabled");
    }

    @Override
    public void onProviderEnabled(String providerName) {
        if (provider.compareTo(providerName) == 0) {
            openGps(true);
        }
        WCLog.Log(providerName + " enabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {          
    }
}
