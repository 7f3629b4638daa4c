/*
 * Callbacks keyed by loaderId for three outcomes: finished with a code and data, cancelled, or
 * failed with a code and message.
 */
package com.tallevel.sdk.loader;

public interface OnLoaderListener {
    void OnLoaderFinish(int loaderId, int code, Object data);

    void OnLoaderCancel(int loaderId);

    void OnLoaderError(int loaderId, int code, String message);
}
