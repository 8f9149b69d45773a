/*
 * Carries a game role's report as plain strings: user, server, role, levels, extra text and an
 * event type code. The constructor fills the device code from the shared ControlCenter base info.
 * toString renders most of the fields as a JSON object string. Fields are public and also have
 * getters and setters, so any of them can be changed after construction.
 */
package com.sdk.inner.base;

import com.sdk.inner.platform.ControlCenter;

import org.json.JSONObject;

public class ExtraData {
	/**
	 * These are the codes for the type field; the default "0" matches none of them.
	 */
	public static final String TYPE_SELECT_SERVER = "1";
	public static final String TYPE_CREATE_ROLE = "2";
	public static final String TYPE_ENTER_GAME = "3";
	public static final String TYPE_LEVEL_UP = "4";
	public static final String TYPE_EXIT_GAME = "5";

	public String uid = "";
	public String type = "0";
	public String userName = "";
	public String serverID = "";
	public String serverName = "";
	public String roleID = "";
	public String roleName = "";
	public String roleLV = "";
	public String rechargeLV = "";
	public String channel = "";
	/**
	 * The constructor always replaces this empty default with the ControlCenter UUID, so
	 * setDevice_Code is the only way to store another value afterwards.
	 */
	public String device_Code = "";
	public String extendstr = "";
	public String roleCreateTime = ""; //角色创建时间
	public String roleZsLevel = "0"; //角色转生等级 
	
	
	
	/**
	 * Sets every field except channel, which stays empty until setChannel is called.
	 * ControlCenter.getInstance().getBaseInfo() must already return an object when this runs,
	 * because its UUID is read here. The device code is therefore not a parameter.
	 */
	public ExtraData(String userID, String type, String userName,
			String serverID, String serverName, String roleID, String roleName,
			String roleLV, String rechargeLV, String extendstr,String roleCreateTime,String roleZsLevel) {
		this.uid = userID;
		this.type = type;
		this.userName = userName;
		this.serverID = serverID;
		this.serverName = serverName;
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLV = roleLV;
		this.rechargeLV = rechargeLV;
		// The UUID is read once at construction, so later changes to the base info do not reach
		// this object.
		this.device_Code = ControlCenter.getInstance().getBaseInfo().UUID;
		this.extendstr = extendstr;
		this.roleCreateTime = roleCreateTime;
		this.roleZsLevel = roleZsLevel;
	}
	
	
	
	public String getRoleCreateTime() {
		return roleCreateTime;
	}



	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}



	public String getRoleZsLevel() {
		return roleZsLevel;
	}



	public void setRoleZsLevel(String roleZsLevel) {
		this.roleZsLevel = roleZsLevel;
	}



	public String getChannel() {
		return channel;
	}

	public String getDevice_Code() {
		return device_Code;
	}

	public String getExtendstr() {
		return extendstr;
	}

	public String getRechargeLV() {
		return rechargeLV;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleLV() {
		return roleLV;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDevice_Code(String device_Code) {
		this.device_Code = device_Code;
	}

	public void setExtendstr(String extendstr) {
		this.extendstr = extendstr;
	}

	public void setRechargeLV(String rechargeLV) {
		this.rechargeLV = rechargeLV;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLV(String roleLV) {
		this.roleLV = roleLV;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Hand-built JSON, each value quoted and escaped by JSONObject.quote.
	 * Channel, roleCreateTime and roleZsLevel are not written.
	 */
	@Override
	public String toString() {
		// Keys appear in a fixed order. For example, type set to TYPE_LEVEL_UP yields ,"type":"4"
		// right after the uid entry, and a role name containing a quote is written with a
		// backslash before it, which keeps the object parseable.
		return "{" + "\"uid\":" + JSONObject.quote(uid) + ",\"type\":"
				+ JSONObject.quote(type) + ",\"userName\":" + JSONObject.quote(userName)
				+ ",\"serverID\":" + JSONObject.quote(serverID) + ",\"serverName\":"
				+ JSONObject.quote(serverName) + ",\"roleID\":" + JSONObject.quote(roleID)
				+ ",\"roleName\":" + JSONObject.quote(roleName)
				+ ",\"roleLV\":" + JSONObject.quote(roleLV) + ",\"rechargeLV\":"
				+ JSONObject.quote(rechargeLV) + ",\"device_Code\":"
				+ JSONObject.quote(device_Code) + ",\"extendstr\":" + JSONObject.quote(extendstr)
				+ "}";
	}
}
