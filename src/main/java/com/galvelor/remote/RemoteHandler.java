/*
 * A Handler that passes each message it receives to a callback, if one is set, on the thread of
 * its looper; with no callback set, the message is dropped.
 */
package com.galvelor.remote;

import android.os.Handler;
import android.os.Message;

public class RemoteHandler extends Handler {

    private RemoteHandlerCB mCallback = null;

    public void setCallback(RemoteHandlerCB cb) {
        mCallback = cb;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mCallback != null) {
            mCallback.handleMessage(msg);
        }
    }

    public interface RemoteHandlerCB {
        void handleMessage(Message msg);
    }
}
