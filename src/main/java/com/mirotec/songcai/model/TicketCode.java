/*
 * Converts a JSON array of objects carrying ctime, title, code and type strings into holders, one
 * per element in array order.
 */
package com.mirotec.songcai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券核销记录
 */
public class TicketCode {
	private String ctime;
	private String title;
	private String code;
	private String type;

	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * All four keys are required: the first one missing skips the rest, and null is returned in
	 * place of the record, so the list can contain null entries.
	 */
	private static TicketCode parserJSON(JSONObject json){
		TicketCode ticketCode = new TicketCode();
		try {
			ticketCode.setCtime(json.getString("ctime"));
			ticketCode.setTitle(json.getString("title"));
			ticketCode.setCode(json.getString("code"));
			ticketCode.setType(json.getString("type"));
		} catch (JSONException e) {
			ticketCode = null;
			e.printStackTrace();
		}
		return ticketCode;
	}
	public static List<TicketCode> parserJSONArray(JSONArray jsonArray){
		List<TicketCode> list = new ArrayList<TicketCode>();
		try {
			// An element that is not a JSON object throws, ending the loop early with the records
			// parsed before it.
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
