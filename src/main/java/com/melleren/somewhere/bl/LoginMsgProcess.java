/*
 * Handles login-related server responses. processResMsgL sends each id to a parser that decodes
 * with getMsg, updates the local database and Bl state, and posts the result to the UI. The login
 * response stays in loginRes until logout, and a later city-data response edits that stored
 * object, so a login must be processed before any city switch.
 */
package com.melleren.somewhere.bl;

import com.melleren.somewhere.bl.msg.AutoUpdateRes;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.bl.msg.GetNotesRes;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.bl.msg.SwitchCityRes;
import com.melleren.somewhere.db.DB;
import com.melleren.somewhere.db.model.SysConfig;
import com.melleren.somewhere.db.model.UserInfo;

public class LoginMsgProcess extends MsgProcessBase {
    /**
     * Set by afterLogin and cleared by logout, so getLoginResInfo returns null before login and
     * after logout.
     */
    private LoginRes loginRes = null;
    
    public LoginMsgProcess(Bl blDef) {
        super(blDef);
    }
    
    @Override
    public void processResMsgL(int idInProcess, byte[] resStream, int length) {
        // 8 decodes a LoginRes, 128 an AutoUpdateRes, 138 a SwitchCityRes and 158 a GetNotesRes;
        // any other id is dropped without notice.
        switch (idInProcess) {
            case 8:
                afterLogin(resStream, length);            
                break;
                
            case 128:
                afterUpdate(resStream, length);
                break;   
            case 138:
                afterGetCityData(resStream, length);
                break;            
            case 158:
            	getNotesContent(resStream, length);
            	break;
            	default:
            		break;
        }           
    }     
    
    private void afterSendFeedBack(byte[] resStream, int length)
    {
    	GetFeedbackRes res = new GetFeedbackRes();
    	getMsg(res, resStream, length);
    	postDataToUi(res);
    }
    
    private void getNotesContent(byte[] resStream, int length)
    {
    	GetNotesRes res = new GetNotesRes();
    	getMsg(res, resStream, length);
    	postDataToUi(res);
    }
    /**
     * process the login response
     * @param resStream
     * @param length 
     */
    private void afterLogin(byte[] resStream, int length) {
        loginRes = new LoginRes();
        getMsg(loginRes, resStream, length);
                
        //beware, must set view center
        Ctr ctr = new Ctr(blDef.getMapLevel(), loginRes.getLastOffsetX(), loginRes.getLastOffsetY());
        blDef.setCtr(ctr, CtrActive.ACTIVE_LOGIN_GET);
        
        DbInterface dbIter = blDef.getDbInterface();
        // The province and hot city lists are rewritten only when the server's city list version
        // differs from the stored one, and the stored version is updated first.
        if (loginRes.getCityListVer() != dbIter.getmCityListDataVersion()) {
            dbIter.setmCityListDataVersion(loginRes.getCityListVer());
            dbIter.updateProvinceCityList(loginRes.getProvinceLst());
            dbIter.updateHotCityList(loginRes.getHotCityLst());
        }
        
        SysConfig sysConfig = dbIter.getSysConfig();
        // A different city code switches the current city and reloads its data from file. The same
        // code keeps what is already loaded.
        if (loginRes.getCityCode().compareTo(sysConfig.getCurCityAreaNum()) != 0) {
            sysConfig.setCurCityAreaNum(loginRes.getCityCode());
            sysConfig.setCurCityName(loginRes.getCityName());
            dbIter.loadDataForCity(DB.InputType.Input_From_File);
        }
        
        UserInfo userInfo = dbIter.getUserInfo();
        // The user id is saved when none is stored yet or when it differs from the server's. A
        // matching id causes no write.
        if (userInfo.getUserId() == null ||  
                userInfo.getUserId().compareTo(loginRes.getUserId()) != 0) {
            userInfo.setUserId(loginRes.getUserId());
            blDef.getDbInterface().saveUserInfo();
        }
        
        postDataToUi(loginRes);
    }
    
    private void afterUpdate(byte[] resStream, int length) {
        AutoUpdateRes res = new AutoUpdateRes();
        getMsg(res, resStream, length);
        postDataToUi(res);
    }
    public LoginRes getLoginResInfo() {
        return loginRes;
    }
    
    @Override
    public void logout() {
        loginRes = null;
    }
    
    private void afterGetCityData(byte[] resStream, int length) {
        SwitchCityRes res = new SwitchCityRes();
        getMsg(res, resStream, length);
        
        DbInterface dbIter = blDef.getDbInterface();        
        SysConfig sysConfig = dbIter.getSysConfig();
        // For a new city, the old city's data is saved and the new city's data is loaded before
        // this response is attached to it.
        if (res.getCityCode().compareTo(sysConfig.getCurCityAreaNum()) != 0) { //not same city
            dbIter.saveLastCityDataAndLoadNewCityData(res.getCityCode(), res.getCityName());
            dbIter.getCurCityData().setCityCode(res.getCityCode());
            dbIter.getCurCityData().setCityName(res.getCityName());
            dbIter.getCurCityData().setSwitchCityRes(res); 
        }
        else {                                
            // For the same city, the stored response is patched: the area list with its landmark
            // version, and the shop type list with its version, are replaced only when the new
            // lists are non-empty. The whole response is stored if none existed.
            SwitchCityRes cityData = dbIter.getCurCityData().getSwitchCityDataRes();
            if (res.getAreaLst().size() > 0 && cityData != null) {                
                    cityData.setLandmarkVer(res.getLandmarkVer());        
                    cityData.setAreaLst(res.getAreaLst());                                             
           }
            if (res.getShopTypeLst().size() > 0 && cityData != null) {
                    cityData.setShopTypeLst(res.getShopTypeLst());
                    cityData.setShopTypeDataVer(res.getShopTypeDataVer());
            } 
            if (cityData == null) {
                dbIter.getCurCityData().setSwitchCityRes(res);
            }               
        }
                
        //reset the login info, it is assert that all data exist
        loginRes.setCityGuide(res.getCityGuide());
        // loginRes must be non-null here. These copies keep getLoginResInfo in step with the city
        // just switched to.
        loginRes.setCityCode(res.getCityCode());
        loginRes.setCityName(res.getCityName());
        loginRes.setCurrentCityAreaVersion(res.getLandmarkVer());
        loginRes.setCurrentCityPartnerVersion(res.getShopTypeDataVer());
        
        //notify ui
        postDataToUi(res);
    }
}
