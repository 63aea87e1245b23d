/*
 * Activity lifecycle hooks with empty default bodies for subclasses to fill; initUnity by default
 * hands control to StarUtils.GoToNextActivity.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xl.utils.StarUtils;

public class ILauncherLifeCycle {
	
	public void onCreate(Activity ctx,Bundle savedInstanceState){
		
	}
	
	public void onNewIntent(Activity ctx,Intent intent){
		
	}
	
	public void onDestroy(Activity ctx){	
	}
	
	public void initUnity(Activity ctx){	
		StarUtils.GoToNextActivity(ctx);
	}
}
