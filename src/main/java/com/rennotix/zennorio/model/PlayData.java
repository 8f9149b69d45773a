/*
 * A play session handed over as JSON: an id, a trial play time, a package name, a list of quality
 * presets, and the raw connectInfo object. Accessors read into connectInfo to pull the session id,
 * the first control code and control IP, the pad code and the user id. Each one returns an empty
 * string when connectInfo is null or any step of the lookup throws, except getConnectInfoStr,
 * which returns null. Because a Gson JsonObject is not Serializable, custom writeObject and
 * readObject methods store connectInfo as JSON text and parse it back.
 */
package com.rennotix.zennorio.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayData implements Serializable {
    public static final long serialVersionUID = 4432790800176048434L;
    /**
     * DEFAULT_BITRATE, DEFAULT_FPS and DEFAULT_GOP fill the fallback preset built in
     * getDefaultConfig.
     */
    public static final int DEFAULT_BITRATE=1;
    public static final int DEFAULT_FPS=20;
    public static final int DEFAULT_GOP=-1;

    @SerializedName(value = "playId")
    public String playId;
    @SerializedName(value = "tryPlayTime")
    public int tryPlayTime;
    @SerializedName(value = "packageName")
    public String packageName;
    @SerializedName(value = "conf")
    public ArrayList<PlayConfigInfo> configList;
    @SerializedName(value = "connectInfo")
    public JsonObject connectInfoObj;

    /**
     * connectInfoObj is not Serializable, so the fields are written by hand with it as its JSON text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // readObject must read the values in this same order and with matching types; a field
        // added to one method must be added to the other at the same position.
        out.writeObject(playId);
        out.writeInt(tryPlayTime);
        out.writeObject(packageName);
        out.writeObject(configList);
        // A null object is written as null so readObject can restore null instead of parsing text.
        out.writeObject(connectInfoObj == null ? null : connectInfoObj.toString());
    }

    /**
     * The cast of the read object to ArrayList<PlayConfigInfo> is unchecked, which this annotation
     * silences.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        playId = (String) in.readObject();
        tryPlayTime = in.readInt();
        packageName = (String) in.readObject();
        configList = (ArrayList<PlayConfigInfo>) in.readObject();
        String connectInfo = (String) in.readObject();
        // The text was produced by JsonObject.toString, so it parses back into an object.
        connectInfoObj = connectInfo == null ? null : JsonParser.parseString(connectInfo).getAsJsonObject();
    }

    public ArrayList<PlayConfigInfo> getConfigList() {
        return configList;
    }

    public String getPlayId() {
        return playId;
    }

    public int getTryPlayTime() {
        return tryPlayTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setConfigList(ArrayList<PlayConfigInfo> configList) {
        this.configList = configList;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setTryPlayTime(int tryPlayTime) {
        this.tryPlayTime = tryPlayTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSessionId(){
        if (connectInfoObj!=null){
            try {
                // get returns null when resultInfo is missing, and the toString call on the next
                // line then throws; the catch turns that into "".
                JsonElement resObj=connectInfoObj.get("resultInfo");
                String resultInfo=resObj.toString();
                // Re-parses the Gson JSON text with org.json, so optString gives "" for a missing
                // sessionId. For example, {"resultInfo":{"sessionId":"s1"}} returns "s1".
                JSONObject resultInfoJson=new JSONObject(resultInfo);
                return resultInfoJson.optString("sessionId");
            }catch (Exception e){
                return "";
            }
        }
        return "";
    }


    public String getControlCode(){
        if (connectInfoObj!=null){
            try {
                JsonElement resObj=connectInfoObj.get("resultInfo");
                String resultInfo=resObj.toString();
                JSONObject resultInfoJson=new JSONObject(resultInfo);
                // optString returns an array's JSON text, which JSONArray parses again. A missing
                // controlList yields "", which JSONArray rejects, so the method returns "".
                String controlList=resultInfoJson.optString("controlList");
                JSONArray controls=new JSONArray(controlList);
                // An empty control list makes getJSONObject(0) throw, and the catch returns "".
                JSONObject firstControl=controls.getJSONObject(0);
                return firstControl.optString("controlCode");
            }catch (Exception e){
                return "";
            }
        }

        return "";
    }

    public String getControlIp(){
        if (connectInfoObj!=null){
            try {
                JsonElement resObj=connectInfoObj.get("resultInfo");
                String resultInfo=resObj.toString();
                JSONObject resultInfoJson=new JSONObject(resultInfo);
                String controlList=resultInfoJson.optString("controlList");
                JSONArray controls=new JSONArray(controlList);
                JSONObject firstControl=controls.getJSONObject(0);
                // Reads the first entry of the first control's controlInfoList. For
                // {"resultInfo":{"controlList":[{"controlInfoList":[{"controlIp":"x"}]}]}}, the
                // result is "x".
                String controlInfoList=firstControl.optString("controlInfoList");
                JSONArray controlInfos=new JSONArray(controlInfoList);
                JSONObject firstControlInfo=controlInfos.getJSONObject(0);
                return firstControlInfo.optString("controlIp");
            }catch (Exception e){
                return "";
            }
        }

        return "";
    }

    public String getPadCode(){
        if (connectInfoObj!=null){
            try {
                // Read from the top level of connectInfo, not from inside resultInfo.
                JsonElement resObj=connectInfoObj.get("padCode");
                // Throws, and so yields "", when padCode is missing, null, or an array or object.
                return resObj.getAsString();
            }catch (Exception e){
                return "";
            }
        }

        return "";
    }

    public String getUserId(){
        if (connectInfoObj!=null){
            try {
                // Returns null when resultInfo is absent and throws when it is not an object; both
                // end in "" through the catch.
                JsonElement resObj=connectInfoObj.getAsJsonObject("resultInfo");
                JsonElement userIdObj=resObj.getAsJsonObject().get("userId");
                // getAsString also turns a number into text, so a userId of 42 gives "42".
                return userIdObj.getAsString();
            }catch (Exception e){
                return "";
            }
        }

        return "";
    }

    public String getConnectInfoStr(){
        if (connectInfoObj!=null){
            try {
                // When resultInfo is absent this is null and toString throws, so the method
                // returns null rather than "".
                JsonElement resObj=connectInfoObj.getAsJsonObject("resultInfo");
                return resObj.toString();
            }catch (Exception e){
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Returns the first preset whose isDefault flag is true, as the list's own instance, so
     * changes to it affect the list. If the list is null, empty or has no flagged entry, it
     * returns a new preset each call: bitrate 1, gop -1, maxFps 20, audio on, encode type 0,
     * resolution 0, and every other field 0 or false, including minFps.
     */
    public PlayConfigInfo getDefaultConfig(){
        PlayConfigInfo config;
        if (configList!=null&&configList.size()>0){
            for (int i=0;i<configList.size();i++){
                config=configList.get(i);
                if (config.isDefault()){
                    return config;
                }
            }
        }
        config=new PlayConfigInfo();
        config.setBitrate(DEFAULT_BITRATE);
        config.setGop(DEFAULT_GOP);
        config.setMaxFps(DEFAULT_FPS);
        config.setAudio(true);
        config.setEncodeType(0);
        config.setResolution(0);
        return config;
    }

    @Override
    public String toString() {
        // connectInfoObj prints as its JSON text through JsonObject.toString.
        return "PlayData{" +
                "playId='" + playId + '\'' +
                ", tryPlayTime=" + tryPlayTime +
                ", packageName='" + packageName + '\'' +
                ", configList=" + configList +
                ", connectInfoObj=" + connectInfoObj +
                '}';
    }
}
