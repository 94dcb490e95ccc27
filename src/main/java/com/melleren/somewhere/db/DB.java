/*
 * Routes model loads and saves to a handler that GetAndSetFactory picks from the model's type, all
 * through one lazily created shared instance. get also records the input source so it can be read
 * back through GetInputType.
 */
package com.melleren.somewhere.db;

import com.melleren.somewhere.db.getAndSet.GetAndSetFactory;
import com.melleren.somewhere.db.getAndSet.IGetAndSet;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.IOException;

public class DB {	
	private static DB db = null;
	
	public enum InputType{
		Input_From_Resource,
		Input_From_File
	}    
	
	private InputType mInputType;
	
	private DB()
	{
	}
	
	public static DB getDB()
	{
		if(db == null)
			db = new DB();
		return db;
	}
		
	/**
	 * The type is stored before dispatch, so a handler can query it through GetInputType; returns
	 * false when the factory has no handler for the model type.
	 */
	public boolean get(IDBModel par,InputType type) throws IOException{
		SetInputType(type);
		IGetAndSet gs = GetAndSetFactory.getGetAndSetObject(par.GetModelType());			
		if(gs != null)
		{
			return gs.get(par);
		}else 
			return false;			        
	}
	
	public void set(IDBModel par) throws IOException{
		// 从本地文件加载数据时，只有需要更新才写入
		if((!par.getBl().getDbInterface().isLoadDataFromLocalFile()) || par.getIsUpdate()) {
			IGetAndSet gs = GetAndSetFactory.getGetAndSetObject(par.GetModelType());
			if(gs != null)
			{
				gs.set(par);	
			}
		}
		
	}
	
	private void SetInputType(InputType type)
	{
		mInputType = type;
	}
	
	public InputType GetInputType()
	{
		return mInputType;
	}
}
