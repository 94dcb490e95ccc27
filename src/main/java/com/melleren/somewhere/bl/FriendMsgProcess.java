/*
 * Handles friend responses, but every response is ignored and logout has no state to clear.
 */
package com.melleren.somewhere.bl;

public class FriendMsgProcess extends MsgProcessBase {
    public FriendMsgProcess(Bl blDef) {
        super(blDef);
    }
                
    @Override
    public void processResMsgL(int idInProcess, byte[] resStream, int length) {
    }
    
    @Override
    public void logout() {
    }
}
