/*
 * A CloudRequest of type 0 whose constructors each set one of code, flag or payload, while the
 * others keep 0, false and null.
 */
package com.solroza.almondplus.request;

import org.json.JSONObject;

public final class StatusRequest extends CloudRequest {

	public int code;
	public Boolean flag = false;
	public JSONObject payload; 
	public StatusRequest(){
		
	}
	public StatusRequest(int status){
		this.code = status;
	}
	
	public StatusRequest(Boolean status){
		this.flag = status;
	}
	
	public StatusRequest(JSONObject payload){
		this.payload = payload;
	}
	
	@Override
	public final int getType() {
		return 0;
	}

}
