/*
 * Runs a runtime permission request through AndPermission and reports success to a single
 * callback. checkRpermission stores its arguments in static fields that requestPermission and its
 * listeners read later. A second call before the first finishes therefore replaces the activity
 * and callback that both requests use. Below Android 6.0, or when no permission string is given,
 * the callback fires at once.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.os.Build;

import com.xl.permission.Action;
import com.xl.permission.AndPermission;
import com.xl.permission.Rationale;
import com.xl.permission.Request;
import com.xl.permission.def.DefaultPermissionSetting;
import com.xl.permission.def.DefaultRationale;

import java.util.List;

public class PermissionManager {
	private static Activity mCtx;
	private static Permission_CallBack mCallback;
	private static String mRequest_permission;
	private static String mRequest_permissions_option;
	private static boolean mFirstShowRationale;
	private static Rationale mRationale;
	private static DefaultPermissionSetting mSetting;
	private static Request req;
	
    /**
     * Both strings are comma separated, so "a,b" becomes {"a", "b"}; a null option string is
     * passed on as null rather than as an empty array.
     */
    public static void checkRpermission(Activity ctx,String request_permission,String request_permissions_option,boolean firstShowRationale,Permission_CallBack callback){
    	mCtx = ctx;
    	mRequest_permission = request_permission;
    	mRequest_permissions_option = request_permissions_option;
    	mFirstShowRationale = firstShowRationale;
    	mCallback = callback;
    	
    	mRationale = new DefaultRationale(ctx);
    	mSetting = new DefaultPermissionSetting(ctx);
		// Runtime permissions exist only from API 23; older versions grant them at install and
		// need no request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){			
			if(request_permission != null){
				String[] request_permissions = request_permission.split(",");
				String[] request_permissions_options = null;
				if(request_permissions_option != null){
					request_permissions_options = request_permissions_option.split(",");
				}
				requestPermission(request_permissions,request_permissions_options);
			}else{
				if(mCallback != null){
		               mCallback.onGranted(); 
		        }
			}
		}else{
            if(mCallback != null){
               mCallback.onGranted(); 
            }	   
		}
	}
    
    private static void requestPermission(String[] permissions,String[] permissions_option){
        req = AndPermission.with(mCtx)
	            .permission(permissions)
	            .permissionOption(permissions_option)
                .rationale(mRationale).setFirstShowRationale(mFirstShowRationale);
        
        req.onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
            	if(mCallback != null){
                    mCallback.onGranted(); 
                }
            }
        });
        
        // A denial that is not permanent starts the same request again, so the user is asked until
        // they grant or refuse for good. A permanent denial instead shows the settings prompt, and
        // this listener does not call the callback.
        req.onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(mCtx, permissions)) {
                    // 这里使用一个Dialog展示没有这些权限应用程序无法继续运行，询问用户是否去设置中授权。
                	mSetting.showSetting(permissions);
                } else{ // 否则重新请求权限。
                    req.start();
                }
            }
        });
        req.start();
    }
    
    public interface Permission_CallBack {
    	void onGranted();
    }
	
}
