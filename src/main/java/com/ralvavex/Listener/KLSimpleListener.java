/*
 * Callback pair for requests whose success result is a parsed JSON object.
 */
package com.ralvavex.Listener;

import org.json.JSONObject;

public interface KLSimpleListener {

    void onSuccessRequest(JSONObject jsonObject);
    void onErrorRequest(String responseCode);

}
