/*
 * A request that builds its JSON payload from the sdkConfig/obtain pair through the inherited
 * buildPayload and reports a fixed version string.
 */
package com.ralrotro.silent.lite;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfigRequest extends BaseRequest {

    @Override
    protected final JSONObject buildRequest() throws JSONException {
        return buildPayload("sdkConfig", "obtain");
    }

    @Override
    protected final String getVersion() {
        return "5.0.0";
    }
}
