package com.rebate.agent.aidl;

/**
 * Stand-in for the channel SDK's launch callback.
 */
public interface CallBackListener {
    void callback(int code, boolean isHasExitBox);
}
