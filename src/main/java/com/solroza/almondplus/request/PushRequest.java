/*
 * Carries push notification settings (token, retries, payload, URL, title, summary and enabled
 * flag) as a CloudRequest of type 204. Only URL and enabled have getters.
 */
package com.solroza.almondplus.request;

public final  class PushRequest extends CloudRequest {

	String token;
	int retries;
	byte[] payload;
	String url, title, summary;
	/**
	 * Stays null until setEnabled is called, so callers of getEnabled must allow null.
	 */
	Boolean enabled;
	
	
	public PushRequest(){
		
	}
	
	@Override
	public final int getType() {
		return 204;
	}

	public final String getUrl() {
		return url;
	}
	
	public final Boolean getEnabled() {
		return enabled;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}


	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final void setRetries(int retries) {
		this.retries = retries;
	}
	
	public final void setToken(String token) {
		this.token = token;
	}
	
	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
