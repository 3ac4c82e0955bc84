package com.zeus.core.impl.base.net;

/**
 * The answer of a request to the SDK's server.
 */
public interface RequestCallback {
    void onSuccess(String response);

    void onFailed(int errorCode, String errorMessage);
}
