package com.rebate.agent.othersdk;

/**
 * Stand-in for the channel SDK's exit-box answer.
 */
public interface ExitCallBack {
    void callback(boolean isQuit);
}
