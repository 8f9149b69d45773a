/*
 * The parsed login response: a token, a numeric user id, a uuid, a third-party uid, the game to
 * play with its timing counters, and a district server config. That config is a list of Configs
 * entries, each with a file type, name, text content and a list of key/value Attributes. Unlike
 * the request classes, none of these types implement Serializable. The userId here is an int,
 * while DistrictRequestInfo takes its userId as a String, so callers passing it on must convert
 * it.
 */
package com.rennotix.zennorio.model;

import java.util.List;

public class LoginResultInfo{
    public String token;
    public int userId;
    public String uuid;
    public String thirdUid;
    public PlayInfoBean playInfo;
    public   DistrictServerConfig districtServerConfig;


    /**
     * Field names start with capitals and are used exactly as written, so name-based mapping must
     * match that spelling.
     */
    public static class Configs{
        public String FileType;
        public String FileName;
        public String FileContent;
        /**
         * The type is qualified as LoginResultInfo.Attributes; the field shares the simple name
         * Attributes.
         */
        public List<LoginResultInfo.Attributes> Attributes;

        public void setFileType(String fileType) {
            FileType = fileType;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public void setFileContent(String fileContent) {
            FileContent = fileContent;
        }

        public void setAttributes(List<LoginResultInfo.Attributes> attributes) {
            Attributes = attributes;
        }

        public List<LoginResultInfo.Attributes> getAttributes() {
            return Attributes;
        }

        public String getFileContent() {
            return FileContent;
        }

        public String getFileName() {
            return FileName;
        }

        public String getFileType() {
            return FileType;
        }
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing LoginResultInfo
     * instance.
     */
    public class Attributes {
        public String key;
        /**
         * Typed Object, so its runtime type depends on whatever produced the value; readers must
         * check or cast it.
         */
        public Object value;

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Wraps only the list of Configs; the same object is handed on to DistrictRequestInfo.
     */
    public static class DistrictServerConfig{
        public List<Configs> configs;

        public void setConfigs(List<Configs> configs) {
            this.configs = configs;
        }

        public List<Configs> getConfigs() {
            return configs;
        }
    }


    /**
     * The game assigned at login and its play counters, all as plain ints and strings with no
     * checks between them.
     */
    public static class PlayInfoBean {

        public int gameDetailId;
        public String gameId;
        public String gameName;
        public String gamePackage;
        public int orientation;
        public int playRemainTime;
        public int playRenewed;
        public int playTime;

        public int getGameDetailId() {
            return gameDetailId;
        }

        public void setGameDetailId(int gameDetailId) {
            this.gameDetailId = gameDetailId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGamePackage() {
            return gamePackage;
        }

        public void setGamePackage(String gamePackage) {
            this.gamePackage = gamePackage;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getPlayRemainTime() {
            return playRemainTime;
        }

        public void setPlayRemainTime(int playRemainTime) {
            this.playRemainTime = playRemainTime;
        }

        public int getPlayRenewed() {
            return playRenewed;
        }

        public void setPlayRenewed(int playRenewed) {
            this.playRenewed = playRenewed;
        }

        public int getPlayTime() {
            return playTime;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }
    }



    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public PlayInfoBean getPlayInfo() {
        return playInfo;
    }

    public DistrictServerConfig getDistrictServerConfig() {
        return districtServerConfig;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPlayInfo(PlayInfoBean playInfo) {
        this.playInfo = playInfo;
    }

    public void setDistrictServerConfig(DistrictServerConfig districtServerConfig) {
        this.districtServerConfig = districtServerConfig;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }
}
