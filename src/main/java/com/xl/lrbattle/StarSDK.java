/*
 * Bridges a Unity game to a platform SDK. getInstance loads a platform subclass named in the app
 * metadata. The public final entry points the game calls post work to the UI thread and invoke
 * protected On...Handler hooks, which subclasses override. Subclasses call the Send...Message
 * methods when their SDK answers, and those methods turn results into JSON sent to the Unity
 * object ObserverGameObject. currentActivity must be set before getInstance or any entry point,
 * and login, getSkuDetails, pay and submitExtendData return silently until init has set mIsInit.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;
import com.unity3d.player.UnityPlayer;
import com.xl.activity.UnityPlayerActivity;
import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;
import com.xl.data.StarSDKLoginType;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK implements ISDK {

	
	/**
	 * Result codes sent to Unity in the "code" field; LOGIN_WITHOUT_SDK lets the game tell a
	 * platform with no SDK login apart from a failed login.
	 */
	public static final String FAIL = "-1";
	public static final String OK = "0";
	public static final String LOGIN_WITHOUT_SDK = "-2";
	
	//服务器IP
	public static String IP = "203.0.113.10";
	//服务器NotifyURL
	public static String NotifyURL;
	//服务器SDKURL
	public static String SDKURL;
	//unity 接受消息的controller
	public static String ObserverGameObject = "DragonStarSDK";
	//游戏名称
	public static String GameName = "";
	//unity3D activity
	public static Activity currentActivity;
	/**
	 * Written on the UI thread through SendInitMessage(OK) and read by entry points on whatever
	 * thread calls them; volatile makes that write visible there.
	 */
	protected volatile boolean mIsInit = false;
	protected boolean mIsLogin = false;
	//是否调用了登录
	protected volatile boolean mCallLogin = false;
	/**
	 * Run in order by InitSuccess each time it completes; removeAwakeListener matches entries by
	 * identity.
	 */
	protected List<AwakeListener> mAwakeListeners = new ArrayList<AwakeListener>();
	protected boolean mAwake = false;
	
	public StarPayInfo payInfo = new StarPayInfo();
	public StarExtendDataInfo extendInfo = new StarExtendDataInfo();
	
	private static StarSDK _instance = null;
	private String logintype = "";
	/**
	 * Builds the subclass once from the Star_PlatformType metadata: a value "abc" loads
	 * com.xl.lrbattle.abc.StarSDK_abc through its no-argument constructor. If loading fails, the
	 * exception is printed and null is returned, and the next call tries again.
	 */
	public static StarSDK getInstance()  {
	
       if(_instance == null){
    		   //加载不同的类，名称规则com.xl.lrbattle.platform.StarSDK_platform
    		   String platform = StarUtils.getObjectFromApplicationMetaData(currentActivity, "Star_PlatformType").toString();
    		   try {
				_instance = (StarSDK) Class.forName("com.xl.lrbattle." + platform + ".StarSDK_" + platform ).newInstance();
    		   } catch (InstantiationException e) {
				e.printStackTrace();
    		   } catch (IllegalAccessException e) {
				e.printStackTrace();
    		   } catch (ClassNotFoundException e) {
				e.printStackTrace();
    		   }
       }
        return _instance;
	}
	
	public boolean isInit(){
		return mIsInit;
	}
	
	public boolean isLogin() {
		return mIsLogin;
	}
	
	/**
	 * 是否调用登录
	 */
	public boolean CallLogin() {
		return mCallLogin;
	}
	
	/**
	 * sdk登陆版本
	 */
	public String SdkLoginVersion() {
		return "v1";
	}
	/**
	 * sdk支付版本
	 */
	public String SdkPayVersion() {
		return "v1";
	}
	
	public void addAwakeListener(AwakeListener listener) {
		mAwakeListeners.add(listener);
	}

	public void removeAwakeListener(AwakeListener listener) {
		// Stops after the first identical entry, so the loop never continues over a list it has
		// just modified; each call removes one registration.
		for(AwakeListener item : mAwakeListeners) {
			if (item == listener) {
				mAwakeListeners.remove(item);
				break;
			}
		}
	}
	
	public boolean awake() {
		return mAwake;
	}
	/**
	 * 初始化
	 * 服务IP，地址，游戏的名字
	 */
	@Override
	public final void init(String jsondata) {
	
		// The argument is parsed first, so malformed JSON leaves IP, both URLs, ObserverGameObject
		// and GameName as they were. Any exception is only printed, and the UI-thread step below
		// still runs. NotifyURL and SDKURL are both built from the Star_IP metadata.
		try {
			JSONObject jd = new JSONObject(jsondata);
			Context cxt = currentActivity.getApplicationContext();
			IP = StarUtils.getMeta(cxt,"Star_IP");
			NotifyURL = "https://" + IP + "/auth/sdk/";
        	SDKURL = "https://" + IP + "/auth/amfphp/Services/Star.php";
			//回调的controller
			ObserverGameObject = jd.optString("ObserverGameObject");
			//游戏的名字
			GameName = StarUtils.getGameName(cxt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// OnInitHandler runs only while the SDK is not yet initialized, but InitSuccess runs on
		// every call. It reports code OK to Unity and reruns the awake listeners even if a
		// subclass's OnInitHandler has not yet called SendInitMessage(OK).
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mIsInit)
					OnInitHandler();
				InitSuccess();
			}
		});
	}

	@Override
	public final void login() {
		Log.d("starsdk", "login:");
		login(StarSDKLoginType.LoginType_None);
	}

	@Override
	public final void login(final String type) {
		// The type and the login request are recorded before the init check, so a call made before
		// init is replayed later by SendInitMessage(OK) with this same type instead of being lost.
		logintype = type;
		mCallLogin = true;
		if(!mIsInit)
			return;
		Log.d("starsdk", "login:" + type);
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLoginHandlerByType(type);
			}
		});
	}
	@Override
	public final void logout() {
		
		Log.d("starsdk", "logout");
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLogoutHandler();
			}
		});
	}
	
	@Override
	public final void getSkuDetails(final String skuids) {
		
		if(!mIsInit)
			return;
		System.out.println("starsdk-getSkuDetails" + skuids);
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// skuids is a comma separated list, so "a,b" reaches the hook as {"a", "b"}.
				OnGetSkuDetailsHandler(skuids.split(","));
			}
		});
	}
	
	@Override
	public final void pay(String jsondata) {
		
		System.out.println("starsdk-pay" + jsondata);
		if(!mIsInit)
			return;
		// If the JSON is malformed, payInfo keeps the previous order's data, and OnPayHandler
		// still runs with it.
		try {
			payInfo.SetData(new JSONObject(jsondata));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				OnPayHandler();
			}
		});
	}
	
	@Override
	public final void showFloatView() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				OnShowFloatViewHandler();
			}
		});
	}
	
	@Override
	public final void hideFloatView() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				OnHideFloatViewHandler();
			}
		});
	}
	
	@Override
	public final void submitExtendData(String jsondata) {
		
		Log.d("starsdk-submitExtendData", jsondata);
		if(!mIsInit)
			return;
		try {
			extendInfo.SetData(new JSONObject(jsondata));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// Both Trxq receivers run before the subclass hook; TrxqAnalytics also receives
				// the payInfo from the latest pay call.
				TrxqAdvertising.SubmitExtendData(extendInfo);
				TrxqAnalytics.SubmitExtendData(extendInfo, payInfo);
				OnSubmitExtendDataHandler();
			}
		});
	}
	
	
	@Override
	public final void showExitDialog(){
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				OnShowExitDialogHandler();
			}
		});
	}
	
	final public void checkOrderSuccess() {
		System.out.println("starsdk-checkOrderSuccess");
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnCheckOrderSuccessHandler();
			}
		});
	}
	
	final public void excuteOther(final String type,final String jsonValue) {
		System.out.println("excuteOther:" + type + jsonValue);
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TrxqAnalytics.ExcuteOther(type, jsonValue);
				TrxqAdvertising.ExcuteOther(type, jsonValue);
				OnExcuteOtherHandler(type,jsonValue);
			}
		});
	}
	
	final public String getSDKData(final String type,final String jsonValue) {
		// Unlike the other entry points, this runs on the caller's thread, because the hook's
		// string is returned directly.
		return OnGetSDKDataHandler(type,jsonValue);
	}

	final public String getSubChannelId(){
		// The hook runs twice per call: once for this log line and once for the return value.
		System.out.println("getSubChannelId:" +  OnGetSubChannelIdHandler());
	    return OnGetSubChannelIdHandler();
	}
	
	

	/*
	 * Override
	 * 
	 * */
	protected void OnInitHandler() {
		// Defaults for subclasses to override; a platform with no SDK to start declares itself
		// initialized at once.
		SendInitMessage(OK);
	}

	protected boolean OnIsLoginHandler() {
		return mIsLogin;
	}

	/**
	 * Reports code -2 with an empty uid and session key, which SendLoginMessage records as not
	 * logged in.
	 */
	protected void OnLoginHandlerByType(String type) {
		//统一sdk通过mIsLogin判断，通过code = -2是否有SDK区分
		SendLoginMessage(LOGIN_WITHOUT_SDK,"","","");
	}

	protected void OnLogoutHandler() {
		SendLogoutMessage(OK);
	}

	protected void OnGetSkuDetailsHandler(String[] skuids) {
		// With null details, the "details" key is left out of the message, because org.json drops
		// null values.
		SendSkuDetailsMessage(OK,null);
	}

	protected void OnPayHandler() {}

	protected void OnShowFloatViewHandler() {}

	protected void OnHideFloatViewHandler() {}

	protected void OnSubmitExtendDataHandler() {}

	protected void OnShowExitDialogHandler() {
		StarUtils.ShowExitDialog(currentActivity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishGame();
			}
		});
	}
	protected void OnCheckOrderSuccessHandler(){}
	protected void OnExcuteOtherHandler(String type,String jsonValue){}
	protected String OnGetSDKDataHandler(String type,String jsonValue){return "";}
	protected String OnGetSubChannelIdHandler(){
		
		return StarUtils.getObjectFromApplicationMetaData(currentActivity, "Star_ChannelId").toString();
	}
	
	/*
	 * 
	 * Util
	 * 
	 * 
	 * */
	
	//生成对应sdk的订单
	public void GenOrder(ReqTask.Delegate delegate,String extra){
		
		try {

    		// extra is URL-encoded before it enters the parameter map, so "a b&c" becomes
    		// "a+b%26c". The request posts to SDKURL, so init must have run to set it.
    		Map<String, String> params = new HashMap<String, String>();
            params.put("api", "SDK.genOrder");
            params.put("AC_ID", StarUtils.getACId(currentActivity));
            params.put("extra",URLEncoder.encode(extra,"utf-8"));
            params.put("sdkVersion", SdkLoginVersion());
            params.put("device", "Android");
            
           //从服务器取对应渠道的订单
            new ReqTask(delegate, params, SDKURL,"POST").execute();
		} catch (UnsupportedEncodingException e) {
	
			e.printStackTrace();
		}
	}
	
	public void InitSuccess(){
	try {
		
		// mAwake is set and the listeners run only if every put succeeds. When currentActivity is
		// not a UnityPlayerActivity, the Unity message is skipped but the listeners still run.
		JSONObject jo = new JSONObject();
		
	    jo.put("code", OK);
	    jo.put("acid", StarUtils.getACId(currentActivity));
		jo.put("isShowSDKLogin",StarUtils.isShowSDKLogin(currentActivity));
		jo.put("platformType", StarUtils.getPlatformType(currentActivity));
		jo.put("gameName", GameName);
		jo.put("sdkVersion", SdkLoginVersion());
		Log.e("SDK", "SendInitMessage-" + jo.toString());		
		if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
			UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_INIT_CALLBACK, jo.toString());
		}
		mAwake = true;
		for (AwakeListener item: mAwakeListeners)
			item.run();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}

	public  void SendInitMessage(String code) {
		// Only OK marks init as done; it then replays a login requested before init, while
		// mCallLogin is still true, using the saved type. Any other code leaves the entry points
		// blocked.
		if(OK.equals(code))	{
			mIsInit = true;
			Log.d("starsdk", "SendInitMessage:" + mCallLogin);
			if (CallLogin())
			{
				login(logintype);
			}
		}
	}
	
	public  void SendLoginMessage(String code,String uid,String sessionKey,String msg) {
		SendLoginMessage(code, uid, sessionKey, msg, false);
	}
	public  void SendLoginMessage(String code,String uid,String sessionKey,String msg,boolean isBind) {
		Log.e("SDK", "SendLoginMessage-" + code+" "+uid+" "+msg);
		// Every reply clears mCallLogin, so a later init will not replay this login. Only code OK
		// counts as logged in, so FAIL and -2 both leave mIsLogin false.
		mIsLogin =(code.equals(OK));
		mCallLogin = false;
		JSONObject jo = new JSONObject();
		try {
		    jo.put("code", code);
			jo.put("isBind", isBind);
			// On success it sends uid, sessionkey and the type from the last login call; on
			// failure it sends only msg, and only when msg is not null.
			if(code.equals(OK)){
				jo.put("uid", uid);
				jo.put("sessionkey", sessionKey);
				jo.put("logintype", logintype);
				
				
			}else{
				if(msg != null)
				   jo.put("msg", msg);			
			}
			if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGIN_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public  void SendLogoutMessage(String code) {
		Log.e("SDK", "SendLogoutMessage-"+code);
		// A failed logout keeps the current login state but is still reported to Unity.
		if (code.equals(OK))
			mIsLogin = false;
		try {
			JSONObject jo=new JSONObject().put("code", code);
			if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGOUT_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public  void SendSkuDetailsMessage(String code,List<JSONObject> details) {
		Log.e("SDK", "SendSkuDetailsMessage-"+details);
		try {
			  
			JSONObject jo = new JSONObject();
			jo.put("code", code);
			jo.put("details", details);
			if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_SKUDETAILS_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public  void SendPayMessage(String code,String msg) {
		Log.e("SDK", "SendPayMessage-"+code+" "+msg);
		try {
			JSONObject jo = new JSONObject();
			jo.put("code", code);
			if(msg != null){
				jo.put("msg", msg);
			}
			if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAY_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public  void SendPayCancelMessage(String code) {
		Log.e("SDK", "SendPayCancelMessage-"+code);
		try{
            JSONObject jo=new JSONObject().put("code", code);
    		if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
    		  UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAYCANCEL_CALLBACK, jo.toString());
    		}
		} catch (JSONException e) {
			e.printStackTrace();
			}
	}
	public  void SendDoExitMessage() {
		Log.e("SDK", "SendDoExitMessage-");
		if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
			UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_DOEXIT_CALLBACK, "");
		}
	}
	
	public  void SendCheckOrderMessage(String code) {
		Log.e("SDK", "SendCheckOrderMessage-");
		try{
            JSONObject jo=new JSONObject().put("code", code);
    		if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
    		  UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_CHECKORDER_CALLBACK, jo.toString());
    		}
		} catch (JSONException e) {
			e.printStackTrace();
			}
	}
	
	public  void SendMessage(String code,String msg) {
		Log.e("SDK", "SendMessage-"+code+" "+msg);
		if(UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())){
    		  // Here code is the name of the Unity method to call, not a result code, and msg is
    		  // passed to it as the raw argument.
    		  UnityPlayer.UnitySendMessage(ObserverGameObject, code,msg);
    		}
	}
	
	public String getNotifyURL(String name){
		// Example: platform type "p", AC id "7" and name "pay" give NotifyURL + "p/7/pay/v1".
		// Before init, NotifyURL is null, so the result starts with "null".
		return NotifyURL + StarUtils.getPlatformType(currentActivity)+"/"+ StarUtils.getACId(currentActivity) + "/" + name +"/" + SdkPayVersion();
	} 
	
	
	
	/**
	 * 调Java端进行结束游戏
	 */
	public void finishGame(){
		// A fresh instance is used, so only the Quit type is submitted, with default values in the
		// other fields and no pay data.
		StarExtendDataInfo ExtendDataInfo =new StarExtendDataInfo();
		ExtendDataInfo.type = StarExtendDataInfo.Type_Quit;
		TrxqAnalytics.SubmitExtendData(ExtendDataInfo,null);
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread that runs the exit dialog. After one second the
		// activity finishes and System.exit(0) ends the process.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentActivity != null)
					currentActivity.finish();
				System.exit(0);
			}
		}, 1000);
	}
	
	public interface AwakeListener {
		public void run();
	}
	
	
}
