package com.norlafen.cztv.zrtgplayer.global.modle;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {
	private String method;
	private JSONObject JsonData;
	
	public String getData(){
		JSONObject ddata=new JSONObject();
		String json="";
		try {
			ddata.put("method", method);
			ddata.put("data", JsonData);
			json=ddata.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return json;
	}
	
	public DataReport(String methd){
		method=methd;
	}
	
	public void setData(HashMap<String, String> mHashMap){
		
		JsonData=new JSONObject();
		Set<String> keySet = mHashMap.keySet();
		for(String key:keySet){
			try {
				JsonData.put(key, mHashMap.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
