/*
 * Turns server error responses into ErrorRes objects and sends them to the UI handler.
 * processResMsgL picks the parser by the id within the process, the parser decodes with getMsg,
 * and notifyUi wraps the result in an Android Message.
 */
package com.melleren.somewhere.bl;

import android.os.Message;

import com.melleren.somewhere.bl.msg.ErrorRes;

public class ErrMsgProcess extends MsgProcessBase {    
    public ErrMsgProcess(Bl blDef) {
        super(blDef);
    }
    @Override
    public void processResMsgL(int idInProcess, byte[] resStream, int length) {
        // Only ids 0 and 10000 are handled. Any other id trips the assert and is otherwise
        // ignored.
        switch (idInProcess) {
            case 0:
                resCommErrMsg(resStream, length);            
                break;
                
            case 10000:
                resExceptionErrMsg(resStream, length);
                break;
                
            default:
                assert false;
                break;            
        }           
    }
    
    /**
     * the common response
     * @param resStream
     * @param length 
     */
    private void resCommErrMsg(byte[] resStream, int length) {
        ErrorRes res = new ErrorRes();
        getMsg(res, resStream, length);        
        notifyUi(res);        
    }
    
    /**
     * the common exception response from server
     * @param resStream
     * @param length 
     */
    private void resExceptionErrMsg(byte[] resStream, int length) {
        ErrorRes res = new ErrorRes();
        res.setCommandId(10000);
        getMsg(res, resStream, length);        
        notifyUi(res);        
    }
    
    @Override
     public void logout() {
     }
    
    private void notifyUi(ErrorRes res) {        
        Message msg = new Message(); 
        // what is always 0 for errors. arg1 and arg2 carry the command and request ids, so the
        // handler can match the error to its request without unpacking obj.
        msg.what = 0;
        msg.arg1 = res.getCommandId();
        msg.arg2 = res.getRequestId();
        msg.obj = res;
        blDef.getUi().sendMessageToHandler(msg);
    }
}
