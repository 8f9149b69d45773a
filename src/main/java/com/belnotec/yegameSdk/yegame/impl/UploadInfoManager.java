/*
 * Singleton that routes statistics events (init, register, login, level-up, role creation, pay and
 * resume) to a branch per platform channel. init reads the channel from the BaseInfo it is given,
 * while the other methods read it from ControlCenter's current BaseInfo each time. Only the gdt
 * and juliang values select a branch; any other channel does nothing.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;

/**
 * 管理游戏sdk各渠道的数据接口对接相关
 */
public class UploadInfoManager {
	private static UploadInfoManager instance = null;

	/**
	 * These are public and not final, so callers can change the strings these methods compare
	 * against.
	 */
	public String juliang = "juliang";
	public String asgard = "asgardstudio";
	public String gdt = "gdt";

	private UploadInfoManager(){}

	public static UploadInfoManager getInstance() {
		if (instance == null) {
			instance = new UploadInfoManager();
		}
		return instance;
	}

	/**
	 * 各家渠道提供的统计SDK需要在Application OnCreate的时候调用一次
	 */
	public void applicationInit(Context application) {

	}

	/**
	 * 各家渠道提供的统计SDK需要在初始化的时调用
	 */
	public void init(Context mContext, BaseInfo baseInfo) {
		LogUtil.i("uploadmanager init " + baseInfo.platformChannel);
		// The emptiness check keeps platformChannel.equals below from running on null.
		if (TextUtils.isEmpty(baseInfo.platformChannel) == false){
			if ( baseInfo.platformChannel.equals(gdt) == true) //广点通
			{
				//此处调用广点通提供的接口
			}else if ( baseInfo.platformChannel.equals(juliang) == true) //巨量引擎
			{
				//此处调用巨量引擎提供的接口
			}
		}
	}

	/**
	 * 游戏渠道统计接入，注册账号时
	 */
	public void register(){
		// Here and in the later event methods, equals is called on the constant, so these methods
		// need no separate null check, unlike init and onResume.
		LogUtil.i("uploadmanager register");
		// A null platformChannel matches no channel.
		if ( gdt.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //广点通
		{
			//此处调用广点通提供的接口
		}else if ( juliang.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //巨量引擎
		{
			//此处调用巨量引擎提供的接口
		}
	}

	/**
	 * 游戏渠道统计接入，登录账号时
	 */
	public void login() {
		// The channel is read from ControlCenter for the log and again for each comparison, so a
		// change in between is seen by the later reads.
		LogUtil.i("uploadmanager login:" + ControlCenter.getInstance().getBaseInfo().platformChannel);
		if ( gdt.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //广点通
		{
			//此处调用广点通提供的接口
		}else if ( juliang.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //巨量引擎
		{
			//此处调用巨量引擎提供的接口
		}
	}

	/**
	 * 游戏渠道统计接入, 角色升级时
	 */
	public void levelUp(String action, String serverId, String serverName, String roleId,
						String roleName, String roleLevel, String balance, String rolecreatetime) {
		if ( gdt.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //广点通
		{
			//此处调用广点通提供的接口
		}else if ( juliang.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //巨量引擎
		{
			//此处调用巨量引擎提供的接口
		}
	}

	/**
	 * 游戏渠道统计接入, 创建角色时
	 */
	public void createRole(String action, String serverId, String serverName, String roleId,
						   String roleName, String roleLevel, String balance, String rolecreatetime) {
		if ( gdt.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //广点通
		{
			//此处调用广点通提供的接口
		}else if ( juliang.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //巨量引擎
		{
			//此处调用巨量引擎提供的接口
		}
	}

	/**
	 * 游戏渠道统计接入，充值时
	 */
	public void pay(PayParams payParams) {
		if ( gdt.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //广点通
		{
			//此处调用广点通提供的接口
		}else if ( juliang.equals(ControlCenter.getInstance().getBaseInfo().platformChannel) == true) //巨量引擎
		{
			//此处调用巨量引擎提供的接口
		}
		// The log line comes after the channel branches, unlike in register and login.
		LogUtil.i("uploadmanager pay");
	}

	public void setUserId(String userid) {
	}
    /*
    *
    * 游戏切换到前台
    * */
	public void onResume(){
		// A null channel returns early here.
		if (ControlCenter.getInstance().getBaseInfo().platformChannel == null){
			//渠道信息为空时不处理
			return;
		}
		// The early return above keeps this equals call off a null channel.
		if ( ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt) == true) //广点通
		{
			//此处调用广点通提供的接口
		}else if ( ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang) == true) //巨量引擎
		{
			//此处调用巨量引擎提供的接口

		}
	}
}
