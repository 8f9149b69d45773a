/*
 * Central singleton that holds the SDK's session state in a shared BaseInfo and routes every game
 * request through it. Initialization loads image assets, gathers device IDs and hands off to
 * ControlUI. Until setInitOK is called, login, pay, data reporting and ID verification stop early
 * and report an error. A login counts as active only while BaseInfo.gSessionId is non-empty;
 * getBaseInfo(JSONObject) sets that value and logout clears it. Results flow back through the on*
 * methods, which notify the registered IListener. After a login they also start the floating
 * window, a periodic real-name heartbeat and the ID verification check.
 */
package com.sdk.inner.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.ExtraData;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.base.PayParam;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.SPUtil;
import com.sdk.inner.utils.task.EnterGameTask;
import com.sdk.inner.utils.task.H5GetOrderTask;
import com.sdk.inner.utils.task.PayStateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 总控制中心。<br>
 * <strong>记住，所有逻辑都从这里开始！</strong>
 */
public class ControlCenter {
	public final int imgNumInAssets = 59;
	/** 是否 初始化OK */
	public boolean isInitOk = false;
	public static Object mLock = new Object();
	/** 控制中心 的 实例 */
	public static ControlCenter instance = null;
	/** Activity 根Context */
	public Activity mContext = null;

	/** 包名 */
	public String mPackageName;

	/** SDK 注册接口变量 */
	public RegListener mRegListener;

	/** SDK 登录信息接口变量 */
	public LoginInfoChangeListener mLoginInfoChangeListener;
		
	/** 登录、支付等信息数据对象 */
	public BaseInfo baseInfo = new BaseInfo();
	/** UI线程Handler */
	public Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Separate from mainThreadHandler, so removeCallbacksAndMessages(null) on this handler cancels
	 * only the heartbeat and leaves posted UI work in place.
	 */
	public Handler mCheckTimeHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Heartbeat period in milliseconds: 60 * 1000 = 60000, so after the first check at one second,
	 * a check runs once per minute.
	 */
	public int mCheckTimeSpace = 60*1000;

	public static LoginService mLoginService = null;
	/** 通知接口 */
	public List<IListener> listeners = new ArrayList<IListener>(1);

	/**
	 * Creates the instance lazily without synchronization; constructing it also replaces the
	 * static mLoginService.
	 */
	public static ControlCenter getInstance() {
		if (instance == null) {
			instance = new ControlCenter();
		}
		return instance;
	}

	public ControlCenter() {
		mLoginService = new LoginService();
	}

	/** 是否初始化OK */
	public boolean isInited() {
		if (baseInfo == null) {
			return false;
		}
		return isInitOk;
	}

	/** 设置初始化OK */
	public void setInitOK() {
		isInitOk = true;
	}
	/**检查实名认证超时*/
	public void checkRealNameTimeout(boolean channelHeartbeat,boolean isIDAuthentication){
		// Clearing first means repeated logins never stack heartbeats, and a call with the
		// heartbeat off or an already authenticated user just stops any running one.
		mCheckTimeHandler.removeCallbacksAndMessages(null);
		if(channelHeartbeat && !isIDAuthentication){
			mCheckTimeHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The runnable reschedules itself before running the check, so the loop
					// repeats every mCheckTimeSpace ms until logout, activity destroy or the next
					// call here removes the handler's callbacks.
					mCheckTimeHandler.postDelayed(this, mCheckTimeSpace);
					// Each tick runs the check on a fresh thread, which keeps its work off the
					// main looper.
					new Thread(() -> CheckTimeOutHelper.getInstance().checkTimeOut(mContext)).start();
				}
			}, 1000);
		}
	}

	/**
	 * 当前线程运行在UI线程
	 * 
	 * @param run
	 *            运行的方法内容
	 */
	public void runOnMainThread(Runnable run) {
		// Prefers the main-looper handler and falls back to the activity; if both are null, the
		// runnable is dropped.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(run);
		} else if (mContext != null) {
			mContext.runOnUiThread(run);
		}
	}

	/** 获取上下文Context */
	public Context getmContext() {
		return mContext;
	}

	public void init(Context context,String appId,String appKey) {
		Log.i("gameSDK", "inital");
		mContext = (Activity) context;
		mPackageName = mContext.getPackageName();
		// 加载所有图片
		HashMap<String, Bitmap> bmpmap = uiUtils.loadAssetsImg(mContext);
		// If the assets fail to load, the listener gets code -1, and neither reInit nor the float
		// window setup runs, so isInitOk is left unchanged.
		if (bmpmap == null) {
			onResult(-1, "sdk图片资源初始化失败");
			return;// 图片资源加载失败,初始化失败
		}
		uiState.setResMap(bmpmap);
		reInit(context,appId,appKey);
		FloatWindowManager.getInstance().initFloatWindow(this.mContext);
	}

	/** 资源加载完后 执行的操作 */
	public void reInit(Context context,String appId,String appKey) {
		// Device identifiers are refreshed on every call, before the initialized check.
		baseInfo.androidId = CommonFunctionUtils.getAndroidID(mContext);
		baseInfo.gIMSI1 = CommonFunctionUtils.getImei1(mContext);
		baseInfo.gIMSI2 = CommonFunctionUtils.getImei2(mContext);
		LogUtil.i(baseInfo.androidId + "-" + baseInfo.gIMSI1 + "-" + baseInfo.gIMSI2);
		// A first run goes to ControlUI's loading init; once setInitOK has been called, a repeat
		// init only announces success again through onInit.
		if (!isInited()) {
			//初始化
			ControlUI.getInstance().doLoadingInit(baseInfo,context,appId,appKey);
		} else {
			onInit();
		}
	}

	@TargetApi(11)
	public void autoLogin() {
		// The SDK_MOBILELOGIN_FLAG preference selects the phone-number login path; both paths
		// reuse the stored username and password from baseInfo.login.
		if (CommonFunctionUtils.getStringKeyForBoolValue(mContext, "SDK_MOBILELOGIN_FLAG", false)) {
			// 自动登陆的逻辑,使用手机号自动登陆时的逻辑
			ControlUI.getInstance().doLoadingLoginMobile(baseInfo.login.getU(), baseInfo.login.getP());
		} else {
			ControlUI.getInstance().doLoadingLogin(baseInfo.login.getU(), baseInfo.login.getP());
		}
	}
	private boolean hasAccountInfo() {
		if (baseInfo.login == null) {
			return false;
		}

		// A null username passes this check, since only an exact empty string is rejected.
		if ("".equals(baseInfo.login.getU())) {
			return false;
		}

		return true;
	}

	/** 显示菜单文件 */
	public void showMenu() {
		isLogin();
	}

	public void reCreateMenu() {
		isLogin();
	}

	/** 菜单 隐藏 */
	public void hideMenu() {

	}

	/** 菜单 正常化 */
	public void normalizeMenu() {

	}
	public void IDVerification(ControlUI.LOGIN_TYPE type){
		if(!isInited()){
    		showToast("sdk未初始化");
			return;
    	}		
		if (!isLogin()) {
			showToast("账号未登录");
			return;
		}
		
		int trueNameSwitch = baseInfo.loginResult.getTrueNameSwitch();
		boolean isTrueName = baseInfo.loginResult.isTrueName();
		
		// Each early return below is silent: a switch value of 0 turns verification off, and the
		// UI is skipped for a user already flagged as verified or one with a stored record under
		// their username in the trueNameList preferences.
		if(trueNameSwitch ==0){
			return;
		}
		if(isTrueName){
			return;
		}
		String returnIDJson = new SPUtil(mContext, "trueNameList").getString(baseInfo.login.getU(), "");
		
		if( !TextUtils.isEmpty(returnIDJson) ){
			return;
		}
		LogUtil.e("IDVerification");
		ControlUI.getInstance().startUI(mContext,type);
	}
	
	public void login(){
		LogUtil.i("channel:login");
    	if(!isInited()){
    		onResult(-2, "sdk尚未初始化！");
			return;
    	}
    	// While the forced ID verification dialog is open, login requests are ignored without any
    	// callback.
    	if(ControlUI.getInstance().mIDVerifyForceDialog!= null && 
    			ControlUI.getInstance().mIDVerifyForceDialog.isShowing()){
    		return ;
    	}
    	CommonFunctionUtils.getStringKeyForBoolValue(mContext, "SDK_MOBILELOGIN_FLAG", false);
    	baseInfo.gIsAutoLogin = CommonFunctionUtils.getStringKeyForBoolValue(mContext, "game_is_auto_login");
    	// 检测有没有账号信息
		if (!hasAccountInfo()) {
			// 没有账号信息,显示登录界面
			ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
		} else {
			// 账号信息均有,判断是否自动登陆
			baseInfo.gIsAutoLogin = CommonFunctionUtils.getStringKeyForBoolValue(
					mContext, "game_is_auto_login");
			// Login skips the UI only when an account is stored and game_is_auto_login is true;
			// all other cases open the login screen.
			if (baseInfo.gIsAutoLogin) {
				// 自动登陆
				autoLogin();
			} else {
				// 不自动登陆 ,显示登录/注册界面
				ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
			}
		}
	}
	
	public void logout(){
		if(!isLogin()){
			onResult(-4, "尚未登陆");
		}else{       
			// Clearing the session id makes isLogin false for later calls. The heartbeat stops,
			// and both login flags are reset so the next login shows the UI.
			baseInfo.gSessionId = null;
			mCheckTimeHandler.removeCallbacksAndMessages(null);
			CommonFunctionUtils.setSharePreferences(mContext, "game_is_auto_login" , false);
			CommonFunctionUtils.setSharePreferences(mContext, "SDK_MOBILELOGIN_FLAG" , false);
    		onLogout();
		}
	}
	
    /**
     * 调用支付接口
     */
    @TargetApi(11)
	public void pay(String money, String serverName, String serverId,
			String roleName,String roleId,String roleLevel,String productName,String productId,String cpOrder,String extendstr) {
    	if(!isInited()){
    		onResult(-3, "sdk未初始化");
			return;
    	}		
		if (!isLogin()) {
			onResult(-3, "账号未登录");
			return;
		}
		
		int trueNameSwitch = baseInfo.loginResult.getTrueNameSwitch();
		boolean isTrueName = baseInfo.loginResult.isTrueName();
		
		// Unlike IDVerification, payment does not check the stored trueNameList record. When the
		// switch is on and the user is not flagged as verified, the verification screen opens and
		// this payment request is dropped.
		if(trueNameSwitch >0 && !isTrueName){
			ControlUI.getInstance().startUI(mContext,ControlUI.LOGIN_TYPE.ID_VERIFICATION);
			return;
		}		
		String uid = baseInfo.gUid;
		String username = baseInfo.loginResult.getUsername();
		// The PayParam is stored in baseInfo before the request starts, so it remains available to
		// other code after this call.
		baseInfo.payParam = new PayParam(uid, username, money, serverName, serverId,
				roleName, roleId, roleLevel, productName, productId, cpOrder, extendstr);
		LogUtil.d("支付金额：" + money);
	     new PayStateTask(mContext).getPayState(baseInfo.payParam);
    }

	@TargetApi(11)
	public void H5Pay(PayParam payParam){
		new H5GetOrderTask().getOrderId(payParam);
	}
	
	public void enterGame(String type, String serverId,
            String serverName, String roleId, String roleName,
            String roleLevel, String rechargeLevel, String extendstr,
            String roleCreateTime, String roleZsLevel){
		if (!isInited()) {
			onResult(-5, "sdk未初始化");
			return;
		}
		if (!isLogin()) {
			onResult(-5, "账号未登录");
			return;
		}
		String uid =baseInfo.gUid;
		String username =baseInfo.loginResult.getUsername();
		ExtraData extraData = new ExtraData(uid, type, username, serverId, serverName, roleId,
				roleName, roleLevel, rechargeLevel, extendstr, roleCreateTime, roleZsLevel);
		new EnterGameTask(mContext).postUserInfo(extraData);
		baseInfo.extraData = extraData;
	}
	
	public boolean isLogin(){
    	// Login state depends only on a non-empty session id, and TextUtils.isEmpty treats null as
    	// logged out.
    	if(TextUtils.isEmpty(baseInfo.gSessionId)){
    		return false;
    	}
    	return true;
    }
	public void showToast(final String msg){
		// Without an activity there is nothing to attach a toast to, so the message is dropped.
		if(mContext == null){
			return ;
		}
		runOnMainThread(new Runnable() {				
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();					
			}
		});
	}
	public LoginService getmLoginService() {
		if (mLoginService == null) {
			mLoginService = new LoginService();
		}
		return mLoginService;
	}
	public void onPayResult(String orderId){
        LogUtil.e("gameSDK pay success. orderId:" + orderId);
        // Every registered listener is notified, but setListener only ever adds one.
        for(IListener listener : listeners){
        	listener.onPayResult(orderId);
        }
	}
	public void onActivityDestroy(){
		// Stops the heartbeat and tears down the float window and the SDK dialogs; the listeners
		// and baseInfo are kept.
		mCheckTimeHandler.removeCallbacksAndMessages(null);
		FloatWindowManager.getInstance().release();
		ControlUI.getInstance().closeSDKUI();
	}
	public void onActivityPause(){
		hideMenu();
	}
	public void onActivityResume(){
		// The float menu is shown again on resume only while no SDK dialog is on screen.
		if (!ControlUI.getInstance().isShowingDialog()) {
			showMenu();
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	public void onEnterGameResult(){
        LogUtil.e("gameSDK submitGameData success.");
        for(IListener listener : listeners){
        	listener.onEnterGameResult();
        }
	}
	public void onIDVerification(){
		LogUtil.e("gameSDK IDVerification success.");
		showToast("实名认证成功");
        for(IListener listener : listeners){
        	listener.onIDVerification();
        }
	}
	public void onInit(){
        LogUtil.e("gameSDK init success.");
        for(IListener listener : listeners){
        	listener.onInit();
        }
	}
	public void onLoginResult(LoginResult loginResult){
        LogUtil.e("gameSDK login success.");
        for(IListener listener : listeners){
        	listener.onLoginResult(loginResult);
        }
		// These steps run after the listeners have been told of the login.
		FloatMessageManager.getInstance().requestMessage(mContext);
		FloatMessageManager.getInstance().getBoxBalance(mContext);
		FloatWindowManager.getInstance().show();
		// isAdult is passed as the already-authenticated flag, so an adult account gets no
		// heartbeat.
		checkRealNameTimeout(loginResult.getHeartBeat(),loginResult.isAdult());
		// The check goes ahead only if gSessionId is already set, because IDVerification returns
		// early when no account is logged in.
		IDVerification(ControlUI.LOGIN_TYPE.ID_VERIFICATION);
	}
	public void onLogout(){
        LogUtil.e("gameSDK logout success.");
        for(IListener listener : listeners){
        	listener.onLogout();
        }
    	FloatWindowManager.getInstance().hide();
	}
	public void onResult(int code,String msg){
		// A null or empty message is replaced by a generic error text, so listeners never receive
		// an empty string.
		if(TextUtils.isEmpty(msg)){
			msg = "错误";
		}
		for(IListener listener: listeners){
			listener.onResult(code, msg);
		}
	}
	public String getPackageName() {
		return mPackageName;
	}
	public BaseInfo getBaseInfo(){
		// Creates LoginInfo lazily, so callers can read baseInfo.login without a null check.
		if(baseInfo.login == null){
			baseInfo.login = new LoginInfo();
		}
		return baseInfo;
	}
	public BaseInfo getBaseInfo(JSONObject loginJson){
		// Keys are read in the order sid, uid, nick_name, isBindMobile. A missing key throws
		// JSONException, which is only printed, so fields read before it keep their new values.
		// For example, if nick_name is missing, gSessionId and gUid are updated, isBinding is not,
		// and baseInfo is still returned.
		try {
			baseInfo.gSessionId = loginJson.get("sid").toString();
			baseInfo.gUid = loginJson.get("uid").toString();
			baseInfo.nickName = loginJson.get("nick_name").toString();
			String isBindMobile = loginJson.get("isBindMobile").toString();
			// Only the exact string "0" means unbound; any other value, such as "1", sets
			// isBinding to true.
			if("0".equals(isBindMobile)){
				baseInfo.isBinding = false;
			}else{
				baseInfo.isBinding = true;
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return baseInfo;
	}
	public void resetData(){
		// Clearing the list is what lets setListener accept a new listener.
		if(listeners != null){
			listeners.clear();
		}
	}
	public void setListener(IListener listener){
		// The first non-null listener wins, and later ones are ignored while the list is
		// non-empty, so this method never adds a second one.
		if(listeners != null && listeners.size()==0 && listener != null){
			listeners.add(listener);
		}
	}
	public void setRegListener(RegListener regListener) {
		this.mRegListener = regListener;
	}
	public RegListener getRegListener() {
		return mRegListener;
	}
}
