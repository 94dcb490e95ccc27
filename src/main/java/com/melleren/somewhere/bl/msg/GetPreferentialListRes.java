/*
 * Decodes a response holding a province string and then a counted list of preferential entries.
 * Each entry has an id, a title, content, an upload flag and, only when that flag is 1, an image
 * name. decodeBody fills the list and the province, and the getters expose them.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.Vector;

public class GetPreferentialListRes extends ExternResMsg{
	private Vector<Preferential> preferentialLst;
	private String province;
	
	public GetPreferentialListRes(){
		super();
		super.commandId = 34;
	}
	@Override
	protected int decodeBody(DecodeHelper body) {
		// The list is replaced on every decode, so entries from an earlier decode do not carry
		// over.
		preferentialLst = new Vector<Preferential>();
		super.decodeBody(body);
		int length = body.decodeInt();
		this.province = body.decodeStr(length);
		int count = body.decodeInt();
		for(int index = 0; index < count; ++index){
			Preferential p = new Preferential();
			length = body.decodeInt();
			p.setPId(body.decodeStr(length));
			length = body.decodeInt();
			p.setPTitle(body.decodeStr(length));
			length = body.decodeInt();
			p.setPContent(body.decodeStr(length));		
			// Only a flag of exactly 1 is followed by a length-prefixed name. Any other value
			// means the next bytes belong to the following entry.
			p.setIsUpload(body.decodeInt8());
			if(1 == p.getIsUpload()){//上传了图片，记录图片名称
				length = body.decodeInt();
				p.setAvailTitle(body.decodeStr(length));//图片名称
			}
			
			preferentialLst.add(p);
		}
		return 0;
	}

	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public Vector<Preferential> getPreferentialLst() {
		return preferentialLst;
	}
	public void setPreferentialLst(Vector<Preferential> preferentialLst) {
		this.preferentialLst = preferentialLst;
	}
}
