/*
 * Polls the phone's GSM cell location on a timer and reports changes to Bl. Each tick reads the
 * LAC and cell id, splits the network operator code into MCC and MNC, and adds a network-family
 * label. The resulting "mcc,mnc,lac,cid,type" string is passed to Bl.onGetCellId.
 */
package com.melleren.somewhere.bl;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.melleren.somewhere.MainActivity;
import com.melleren.somewhere.WCConst;
import com.melleren.somewhere.pl.WCLog;

import java.util.Timer;
import java.util.TimerTask;

public class CellIDScan {
	private Context mainContext=null;
	TelephonyManager tm=null;
	private Timer timer=new Timer();
    /** WCDMA网络 */
    public static final int NETWORK_TYPE_WCDMA=8;	
	
	public CellIDScan(Context context){
		mainContext=context;
		tm=(TelephonyManager)mainContext.getSystemService(Context.TELEPHONY_SERVICE);	 
	}
	
	public void start(){
		// The first scan runs immediately, then every ScanCellIDPeriodTime*1000 ms, which is 30000
		// ms.
		timer.schedule(new TimerTask(){
			public void run(){
				getCellId();				
			}
		} ,0,WCConst.ScanCellIDPeriodTime*1000);
	}
	
	public void stop(){
		// A cancelled Timer cannot schedule again, so calling start() after stop() throws
		// IllegalStateException.
		timer.cancel();
	}
	
	private void getCellId(){
		Object loc=tm.getCellLocation();
		// Non-GSM cell locations are ignored.
		GsmCellLocation cellLoc=(loc instanceof GsmCellLocation)?(GsmCellLocation)loc:null;
		if(cellLoc!=null){
			int lac=cellLoc.getLac();
			int cid=cellLoc.getCid();
			WCLog.Log("get  cell id :"+lac+","+cid);
			// Negative LAC or cell id values are skipped and not reported.
			if(lac>=0&&cid>=0){
				String mccMnc=tm.getNetworkOperator();							
				// The first three digits are the MCC and the rest the MNC. For example, "31026"
				// gives 310 and 26, and the label turns it into "310,26,lac,cid,gsm".
				int mcc=Integer.parseInt(mccMnc.substring(0, 3));
				int mnc=Integer.parseInt(mccMnc.substring(3));
				StringBuffer buffer=new StringBuffer();
				buffer.append(""+mcc+","+mnc+","+lac+","+cid);
				int networkType=tm.getNetworkType();
				switch(networkType){
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:			
						buffer.append(",gsm");
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						buffer.append(",cdma");				
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:							
					case TelephonyManager.NETWORK_TYPE_EVDO_A:				
						buffer.append(",cdma2000");
						break;
					case NETWORK_TYPE_WCDMA:
					case TelephonyManager.NETWORK_TYPE_UMTS:	
						buffer.append(",wcdma");
						break;
					default:
						buffer.append(",gsm");
						break;  
				}
				// The Context given to the constructor must be a MainActivity, or this cast fails.
				Bl bl=((MainActivity)mainContext).getUi().getBl();
				bl.onGetCellId(buffer.toString());
			}
		}		
	}
	
}
