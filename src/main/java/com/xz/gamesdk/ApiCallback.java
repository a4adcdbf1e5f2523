/*
 * Receives the result of an API call: data on success, or a code and error text.
 */
package com.xz.gamesdk;

public interface ApiCallback {
    void onSuccess(String data);
    void onFailure(int code, String error);
}
