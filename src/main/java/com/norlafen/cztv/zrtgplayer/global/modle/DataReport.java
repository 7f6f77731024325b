/*
 * Builds a JSON report string that pairs a method name with a flat JSON object copied from a
 * string map.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {
	private String method;
	private JSONObject jsonData;
	
	/**
	 * Produces {"method":...,"data":...} and returns an empty string if building fails. If setData
	 * was never called, jsonData is null and org.json leaves out the data key.
	 */
	public String getData(){
		JSONObject report=new JSONObject();
		String json="";
		try {
			report.put("method", method);
			report.put("data", jsonData);
			json=report.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return json;
	}
	
	public DataReport(String method){
		this.method=method;
	}
	
	/**
	 * Replaces any earlier data with a new object holding every key and value of the map.
	 */
	public void setData(HashMap<String, String> map){
		
		jsonData=new JSONObject();
		Set<String> keySet = map.keySet();
		for(String key:keySet){
			try {
				jsonData.put(key, map.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
