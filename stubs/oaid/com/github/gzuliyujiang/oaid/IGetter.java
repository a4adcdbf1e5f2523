/*
 * Stand-in for the OAID library's callback (the device's advertising-id service), which these
 * machines lack. Only the members the SDK calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
