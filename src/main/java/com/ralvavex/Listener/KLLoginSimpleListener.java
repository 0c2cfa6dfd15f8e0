/*
 * Callback pair for requests whose success result arrives as raw text.
 */
package com.ralvavex.Listener;

public interface KLLoginSimpleListener {

    void onSuccessRequest(String jsonObject);
    void onErrorRequest(String responseCode);

}
