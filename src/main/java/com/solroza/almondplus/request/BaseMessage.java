/*
 * Holds a parsed reply's fields, filled through setters, while the getters offer more than one
 * name for the same state.
 */
package com.solroza.almondplus.request;

/**
 * A plain reply: its command type, whether it succeeded, and the reason, reason code and message
 * that the cloud gave with it.
 */
public class BaseMessage extends CloudRequest {

    private int type;
    private int commandType;
    private boolean success;
    private String reason;
    private int reasonCode;
    private String message;

    @Override
    public int getType() {
        // Returns what setType stored, which is 0 before any call.
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getCommandType() {
        return commandType;
    }

    public final void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final boolean isSuccessful() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final String getReason() {
        return reason;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final int getCode() {
        return reasonCode;
    }

    /**
     * Returns the same reason code as getCode.
     */
    public final int getErrorCode() {
        return reasonCode;
    }

    public final void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * success starts false, so a message never marked successful counts as an error.
     */
    public final boolean hasError() {
        return !success;
    }

    /**
     * Falls back to the reason when no message was set, so it is null only when both are unset.
     */
    public final String getMessage() {
        return message != null ? message : reason;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
