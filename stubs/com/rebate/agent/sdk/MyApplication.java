package com.rebate.agent.sdk;

import android.app.Application;

/**
 * Stand-in for the channel SDK's application class: a plain Application.
 */
public class MyApplication extends Application {
}
