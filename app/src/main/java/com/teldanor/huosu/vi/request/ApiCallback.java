/*
 * Result hook for ApiRequest: onSuccess gets error_code 0 with the JSON, and onFailure gets a code
 * and a message.
 */
package com.teldanor.huosu.vi.request;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(int code, JSONObject response);
    void onFailure(int code, String message);
}
