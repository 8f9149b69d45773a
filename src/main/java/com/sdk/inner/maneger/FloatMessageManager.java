/*
 * Fetches the game's news messages, the player's coin and point balance and a box pay URL from the
 * server, and tracks which messages the current account has read. requestMessage loads the
 * per-account first-login flag and read-id list from shared preferences and replaces newsList with
 * the server's items. initReadCache then counts the unread ones and writes the read list back.
 * Read ids are kept as one string in which each id is followed by "*", and isReadId tests
 * membership in it. On an account's first fetch every message counts as read. All results live on
 * the shared singleton's public fields.
 */
package com.sdk.inner.maneger;

import android.content.Context;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.bean.YouBiBalanceBean;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatMessageManager {


	/**
	 * Both key prefixes get the value of login.getU() appended, so each account has its own
	 * first-login flag and read list.
	 */
	public static final String FIRST_LOGIN = "zw_message_first_login";
	public static final String READED_MESSAGE_ID = "zw_readed_message_id";
	public static final String READED_MESSAGE_SPLIT = "*";

	/** Whether the id stands whole between separators in the read cache, so id "1" does not match "11*". */
	public static boolean isReadId(String readIds, String id) {
		// Example: readIds "11*2*" becomes "*11*2*"; id "1" looks for "*1*" and fails, while id
		// "2" finds "*2*". A null readIds becomes "*null" by string concatenation, which has no
		// trailing separator, so no id matches.
		return (READED_MESSAGE_SPLIT + readIds).contains(READED_MESSAGE_SPLIT + id + READED_MESSAGE_SPLIT);
	}

	/**
	 * Loaded from preferences with a default of true, so an account with no stored flag counts as
	 * a first login until a fetch clears it.
	 */
	public boolean isFirstLogin;
	public static FloatMessageManager singleInstance;
	public YouBiBalanceBean mUserBalance = new YouBiBalanceBean();
	public String  mBoxPayUrl;
	public Context mContext;
	// 最新的消息数量
	public int newMessageSize = 0;
	public int lastMessageSize;

	public String   FLOAT_MESSAGE_RED = "float_message_red";
	/**
	 * Read-id string as last loaded from or saved to preferences for the current account.
	 */
	public String readMessageIdsCache;
	/**
	 * Scratch string that each read pass rebuilds from the current list before it is saved.
	 */
	public String readIdCache;
	public ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();

	public static FloatMessageManager getInstance() {
		if (singleInstance == null) {
			singleInstance = new FloatMessageManager();
		}
		return singleInstance;
	}

	/**
	 * Must run before initReadCache, which relies on both fields filled here.
	 */
	private void initCacheMessageId() {
		isFirstLogin =CommonFunctionUtils.getStringKeyForBoolValue(mContext,
				FIRST_LOGIN + ControlCenter.getInstance().getBaseInfo().login.getU(), true);
		readMessageIdsCache =CommonFunctionUtils.getStringKeyForValue(mContext,
				READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());

	}

	/**
	 * Rereads preferences on each call instead of trusting the field, then refreshes the field.
	 */
	public String getReadMessageIdsCache() {
		readMessageIdsCache =CommonFunctionUtils.getStringKeyForValue(mContext,
				READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
		return readMessageIdsCache;
	}

	/**
	 * Overwrites the stored read list with the given string as is, so passing one id replaces the
	 * list instead of adding to it.
	 */
	public void setReadMessageIdsCache(String messageId) {
		CommonFunctionUtils.setSharePreferences( mContext,
				READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU(), messageId);
		this.readMessageIdsCache = messageId;
	}

	/**
	 * 初始化已读信息
	 */
	private void initReadCache() {
		newMessageSize = 0;
		readIdCache="";
		for (int i = 0; i < newsList.size(); i++) {
			NewsBean newsBean = newsList.get(i);
			// Example, not first login, with list ids 1, 2, 3 and cache "2*": ids 1 and 3 are
			// counted, so newMessageSize ends at 2, and only 2 is marked read and rewritten as
			// "2*". On a first login all three are marked read and the count stays 0.
			if (!isFirstLogin && !isReadId(readMessageIdsCache, newsBean.getId())) {
				newMessageSize++;
				LogUtil.d("有新消息 newMessageSize =" + newMessageSize );
			}else{
				newsBean.setRead(true);
				readIdCache=readIdCache+ newsBean.getId() + READED_MESSAGE_SPLIT;
			}

		}
		// Only ids from this list are saved, so ids of messages the server no longer returns are
		// dropped from storage.
		CommonFunctionUtils.setSharePreferences( mContext,READED_MESSAGE_ID +
				ControlCenter.getInstance().getBaseInfo().login.getU(), readIdCache);
		// Clearing the flag here makes every later fetch for this account count unread messages.
		CommonFunctionUtils.setSharePreferences( mContext,FIRST_LOGIN +
				ControlCenter.getInstance().getBaseInfo().login.getU(), false);
		LogUtil.d(("信息缓存key=" +READED_MESSAGE_ID+
				ControlCenter.getInstance().getBaseInfo().login.getU()));

		// When the float home dialog is open this only logs; nothing here refreshes its view.
		if (ControlUI.getInstance().mFloatHomeDialog != null
				&& ControlUI.getInstance().mFloatHomeDialog.isShowing()) {
			LogUtil.d("有新消息 更新界面 newMessageSize =" + newMessageSize );
		}
	}

	/**
	 * 对消息列表进行排序，已读消息标记为已读并移到列表末尾
	 */
	private void rankMessageList() {
		newMessageSize = 0;
		readIdCache="";
		// Reads the read list afresh from preferences rather than from the field.
		String readMessageId = FloatMessageManager.getInstance().getReadMessageIdsCache();
		// Works on a copy so that moving items does not disturb the loop over newsList. Example
		// with distinct items: [a read, b, c read] becomes [b, a, c]; unread items keep their
		// order and read ones follow in theirs.
		ArrayList<NewsBean>	tempNewList = new ArrayList<>(newsList);
		for (int i = 0; i < newsList.size(); i++) {
			NewsBean newsBean = newsList.get(i);
			if (!isFirstLogin && !isReadId(readMessageId, newsBean.getId())) {
				newMessageSize++;
			}else{
				newsBean.setRead(true);
				tempNewList.remove(newsBean);
				tempNewList.add(newsBean);
				readIdCache=readIdCache+ newsBean.getId() + READED_MESSAGE_SPLIT;
			}
		}
		// Sets the reordered list on the singleton, then saves the flag and the read list in the
		// same way as initReadCache.
		FloatMessageManager.getInstance().setNewsList(tempNewList);
		CommonFunctionUtils.setSharePreferences( mContext,FIRST_LOGIN +
				ControlCenter.getInstance().getBaseInfo().login.getU(), false);
		CommonFunctionUtils.setSharePreferences( mContext,READED_MESSAGE_ID +
				ControlCenter.getInstance().getBaseInfo().login.getU(), readIdCache);
		LogUtil.d(("信息缓存key=" +READED_MESSAGE_ID+
				ControlCenter.getInstance().getBaseInfo().login.getU()));

	}

	public int getNewMessageSize() {
		return newMessageSize;
	}

	public void setNewMessageSize(int newMessage) {
		this.newMessageSize = newMessage;
	}

	public ArrayList<NewsBean> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<NewsBean> newsList) {
		this.newsList = newsList;
	}

	// 获取消息列表
	public void requestMessage(Context mContext) {
		// The stored context is the one used by every preference read and write in this class.
		this.mContext = mContext;
		initCacheMessageId();
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appKey = baseInfo.gAppKey;
		String appId = baseInfo.gAppId;
		String channel = baseInfo.gChannel;
		String UUID = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		JSONObject jsonObject = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String decryptChannel = initInfo.getChannel_ID();
			String unDecryptChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			jsonObject.put("decryptChannel", decryptChannel == null ? "" : decryptChannel);
			jsonObject.put("unDecryptChannel", unDecryptChannel);
			jsonObject.put("androidVersion", androidVersion);
			jsonObject.put("manufacturer", manufacturer);
			jsonObject.put("phoneModel", phoneModel);
			jsonObject.put("oldChannel", oldChannel);
			jsonObject.put("channel", channel);
			jsonObject.put("udid", UUID);
			jsonObject.put("packageName", packageName);
			// ver_id carries the same gChannel value as channel.
			jsonObject.put("ver_id", baseInfo.gChannel);
			// Computed from the finished object, so every data field has to be put before this
			// call.
			String sign = CommonFunctionUtils.getSignString("sdk.game.newslist", appId, appKey, jsonObject);
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", "sdk.game.newslist");
			params.put("appid", appId);
			params.put("androidId", baseInfo.androidId);
			params.put("data", jsonObject.toString());
			params.put("sign", sign);

			String content = HttpConnectionUtil.getHttp().postRequest("https://mp.gamesdk.example/", params);
			JSONObject jsonContent = new JSONObject(content);
			JSONObject state = jsonContent.optJSONObject("state");
			JSONArray data = jsonContent.optJSONArray("data");
			Log.i("gameSDK:","getMessage:" + data);
			// A reply without a state object throws here and is only printed, which leaves
			// newsList as it was.
			int code = state.optInt("code", 0);
			if (code == 1) {
				if (data == null) {
					return;
				}
				// An empty or missing array keeps the previous list, count and read cache
				// unchanged; only a non-empty array clears and refills newsList.
				if (data != null && data.length() != 0) {
					newsList.clear();
					for (int i = 0; i < data.length(); i++) {
						NewsBean newsBean = new NewsBean();
						// An element that is not a JSON object throws ClassCastException after the
						// clear, which leaves newsList with only the items parsed so far and skips
						// the read pass.
						JSONObject jsonObj = (JSONObject) data.get(i);
						newsBean.setId(jsonObj.optString("id"));
						newsBean.setTitle(jsonObj.optString("title"));
						newsBean.setContent(jsonObj.optString("content"));
						newsBean.setGame_id(jsonObj.optString("game_id"));
						newsBean.setGame_sub_id(jsonObj.optString("game_sub_id"));
						newsBean.setVer_id(jsonObj.optString("ver_id"));
						newsBean.setStatus(jsonObj.optString("status"));
						newsBean.setCreate_user(jsonObj.optString("create_user"));
						newsBean.setCreate_time(jsonObj.optString("create_time"));
						newsList.add(newsBean);
					}

					// Runs only after the whole list is built, so the count and the saved read
					// list cover every item.
					initReadCache();
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//获取币点余额
	
	public void  getBoxBalance (Context context) {
		mContext=context;
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appKey = baseInfo.gAppKey;
		String appId = baseInfo.gAppId;
		String channel = baseInfo.gChannel;
		String UUID = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String uid = baseInfo.gUid;

        JSONObject jsonObject = new JSONObject();

        try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();
			String unDecryptChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			jsonObject.put("decryptChannel", decryptChannel == null ? "" : decryptChannel);
			jsonObject.put("unDecryptChannel", unDecryptChannel);
			jsonObject.put("androidVersion", androidVersion);
			jsonObject.put("manufacturer", manufacturer);
			jsonObject.put("phoneModel", phoneModel);
			jsonObject.put("oldChannel", oldChannel);
	        jsonObject.put("channel",   channel);
	        jsonObject.put("udid", UUID);
	        jsonObject.put("packageName", packageName);
	        jsonObject.put("ver_id",  baseInfo.gChannel);
	        jsonObject.put("uid", uid);
	 
	        String sign =  CommonFunctionUtils.getSignString("sdk.info.getBoxBalance",appId, appKey, jsonObject);

        	Map<String, String> params = new HashMap<String, String>();
        	params.put("service", "sdk.info.getBoxBalance");
			params.put("appid", appId);
			params.put("androidId",baseInfo.androidId);
			params.put("data", jsonObject.toString());
			params.put("sign", sign);
			
			String content = HttpConnectionUtil.getHttp().postRequest("https://mp.gamesdk.example/",params);
			
		    JSONObject jsonContent = new JSONObject(content);
			JSONObject state = jsonContent.optJSONObject("state");
			JSONObject data = jsonContent.optJSONObject("data");
			Log.i("gameSDK:","getBoxBalance:" + data);
			int code = state.optInt("code", 0);

			if(code == 1){
			// getInt throws if a key is missing or is not a number; with coin present and point
			// missing, coin is updated and point keeps its old value.
			mUserBalance.setCoin(data.getInt("coin"));
			mUserBalance.setPoint(data.getInt("point"));
		}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	
	}
	
	//获取中心地址
	public String getCenterUrl(Context context){

		mContext=context;
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appKey = baseInfo.gAppKey;
		String appId = baseInfo.gAppId;
		String channel = baseInfo.gChannel;
		String UUID = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String uid = baseInfo.gUid;

        JSONObject jsonObject = new JSONObject();

        try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();
			String unDecryptChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			jsonObject.put("decryptChannel", decryptChannel == null ? "" : decryptChannel);
			jsonObject.put("unDecryptChannel", unDecryptChannel);
			jsonObject.put("androidVersion", androidVersion);
			jsonObject.put("manufacturer", manufacturer);
			jsonObject.put("phoneModel", phoneModel);
			jsonObject.put("oldChannel", oldChannel);
	        jsonObject.put("channel",   channel);
	        jsonObject.put("udid", UUID);
	        jsonObject.put("packageName", packageName);
	        jsonObject.put("ver_id",  baseInfo.gChannel);
	        jsonObject.put("uid", uid);
	      
	        String sign =  CommonFunctionUtils.getSignString("sdk.info.getCenterUrl",appId, appKey, jsonObject);

        	Map<String, String> params = new HashMap<String, String>();
        	params.put("service", "sdk.info.getCenterUrl");
			params.put("appid", appId);
			params.put("androidId",baseInfo.androidId);
			params.put("data", jsonObject.toString());
			params.put("sign", sign);
			
			String content = HttpConnectionUtil.getHttp().postRequest("https://mp.gamesdk.example/",params);
			
		    JSONObject jsonContent = new JSONObject(content);
			JSONObject state = jsonContent.optJSONObject("state");
			JSONObject data = jsonContent.optJSONObject("data");
			Log.i("gameSDK:","getCenterUrl:" + data);
			int code = state.optInt("code", 0);

			if(code == 1){
			// optString gives "" when box_pay_url is absent, and that empty string is stored and
			// returned.
			mBoxPayUrl  = data.optString("box_pay_url");
		    }

		} catch (Exception e) {
			e.printStackTrace();
		} 
        // Returns the field, so a failed call or a non-1 code returns the URL from an earlier
        // success, or null if none has succeeded.
        return mBoxPayUrl;
      
        
	}
}
