/*
 * Holds the outcome of a cloud status exchange: a message, detail, token, error code and active
 * flag set through setters, plus a pending flag and an attempt counter that callers change
 * directly. It reports request type 1 and adds no serialization of its own.
 */
package com.solroza.almondplus.cloud.request;

import com.solroza.almondplus.request.CloudRequest;

public final class CloudStatusRequest extends CloudRequest{

	public boolean pending = false;
    public int attempts = 0;

    @Override
    public final int getType() {
        return 1;
    }

    private String message;

    private String detail;

    private String token;

    private int errorCode;

    /**
     * Boxed, so it stays null until setActive is called, unlike errorCode, which starts at 0.
     */
    private Boolean active;

    public final String getToken() {
        return token;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final Boolean getActive() {
        return active;
    }

    public final String getMessage() {
        return message;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setActive(Boolean active) {
        this.active = active;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

}
