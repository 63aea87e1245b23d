/*
 * Bridges a Request to Android's permission dialog. request() stores the Request in a static field
 * and starts this activity, which asks for the passed permissions in onCreate. On the result it
 * finishes and calls the stored Request's onAnswer. The field holds one Request at a time.
 */
package com.xl.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An invisible activity that asks Android for the permissions and hands the answer to the
 * waiting Request.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static Request sRequest;

    static void request(Context context, String[] permissions, Request request) {
        sRequest = request;
        context.startActivity(new Intent(context, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code is never checked; Request rereads the grant state instead of using
        // grantResults.
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        // Clears the field before the callback, so the request is not held after its answer and a
        // start() inside onAnswer can store a new one.
        Request request = sRequest;
        sRequest = null;
        if (request != null)
            request.onAnswer();
    }
}
