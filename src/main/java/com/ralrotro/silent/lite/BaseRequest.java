/*
 * Base of the JSON requests: each subclass builds its whole body in buildRequest and can start
 * from buildPayload for the common keys.
 */
package com.ralrotro.silent.lite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request sent as JSON: its type and action, with the version of the request format.
 */
public abstract class BaseRequest {

    protected abstract JSONObject buildRequest() throws JSONException;

    /**
     * Subclasses override this to send another format version; buildPayload reads it on every
     * call.
     */
    protected String getVersion() {
        return "1.0.0";
    }

    protected JSONObject buildPayload(String type, String action) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("type", type);
        payload.put("action", action);
        payload.put("version", getVersion());
        return payload;
    }
}
