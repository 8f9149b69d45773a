/*
 * Holds a reply that pairs a numeric user id and a session id with lists of pads, control
 * endpoints, RTMP servers and web control endpoints. Each entry in those lists is one of the
 * nested bean classes, and control entries group their IP/port pairs under a code. Every field is
 * public and also has a plain getter and setter. Nothing here validates the lists or links them to
 * each other, and any of them is null until set.
 */
package com.rennotix.zennorio.model;

import java.io.Serializable;
import java.util.List;

public class ResultInfo implements Serializable {

    /**
     * userId is an int here, while RequestInfo keeps userId as a String, so any conversion between
     * the two is left to the caller.
     */
    public int userId;
    public String sessionId;
    public List<PadListBean> padList;
    /**
     * The element type of videoList is unspecified, so readers must cast or inspect each element
     * themselves.
     */
    public List<?> videoList;
    public List<ControlListBean> controlList;
    public List<RtmpServersBean> rtmpServers;
    public List<WebControlListBean> webControlList;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<PadListBean> getPadList() {
        return padList;
    }

    public void setPadList(List<PadListBean> padList) {
        this.padList = padList;
    }

    public List<?> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<?> videoList) {
        this.videoList = videoList;
    }

    public List<ControlListBean> getControlList() {
        return controlList;
    }

    public void setControlList(List<ControlListBean> controlList) {
        this.controlList = controlList;
    }

    public List<RtmpServersBean> getRtmpServers() {
        return rtmpServers;
    }

    public void setRtmpServers(List<RtmpServersBean> rtmpServers) {
        this.rtmpServers = rtmpServers;
    }

    public List<WebControlListBean> getWebControlList() {
        return webControlList;
    }

    public void setWebControlList(List<WebControlListBean> webControlList) {
        this.webControlList = webControlList;
    }

    /**
     * One pad entry. Its controlCode and videoCode are plain strings, and this class never checks
     * that controlCode matches an entry in controlList.
     */
    public static class PadListBean {

        public String controlCode;
        public String padCode;
        public String videoCode;
        public String padType;
        /**
         * padType, padStatus and padVersionCode are all kept as strings, so any numeric comparison
         * needs parsing by the caller.
         */
        public String padStatus;
        public String padVersionCode;

        public String getControlCode() {
            return controlCode;
        }

        public void setControlCode(String controlCode) {
            this.controlCode = controlCode;
        }

        public String getPadCode() {
            return padCode;
        }

        public void setPadCode(String padCode) {
            this.padCode = padCode;
        }

        public String getVideoCode() {
            return videoCode;
        }

        public void setVideoCode(String videoCode) {
            this.videoCode = videoCode;
        }

        public String getPadType() {
            return padType;
        }

        public void setPadType(String padType) {
            this.padType = padType;
        }

        public String getPadStatus() {
            return padStatus;
        }

        public void setPadStatus(String padStatus) {
            this.padStatus = padStatus;
        }

        public String getPadVersionCode() {
            return padVersionCode;
        }

        public void setPadVersionCode(String padVersionCode) {
            this.padVersionCode = padVersionCode;
        }
    }

    /**
     * Groups the endpoints listed under one control code, and controlInfoList can hold several
     * IP/port pairs for that code.
     */
    public static class ControlListBean {

        public String controlCode;
        public List<ControlInfoListBean> controlInfoList;

        public String getControlCode() {
            return controlCode;
        }

        public void setControlCode(String controlCode) {
            this.controlCode = controlCode;
        }

        public List<ControlInfoListBean> getControlInfoList() {
            return controlInfoList;
        }

        public void setControlInfoList(List<ControlInfoListBean> controlInfoList) {
            this.controlInfoList = controlInfoList;
        }

        public static class ControlInfoListBean {

            public String controlIp;
            /**
             * An unset port reads as 0, not null, so a missing port can't be told apart from a
             * port of 0.
             */
            public int controlPort;

            public String getControlIp() {
                return controlIp;
            }

            public void setControlIp(String controlIp) {
                this.controlIp = controlIp;
            }

            public int getControlPort() {
                return controlPort;
            }

            public void setControlPort(int controlPort) {
                this.controlPort = controlPort;
            }
        }
    }

    /**
     * One RTMP URL plus a separate IP/port pair named for delay. The pair is stored on its own and
     * is not derived from the URL.
     */
    public static class RtmpServersBean {

        public String rtmpUrl;
        public String delayIp;
        /**
         * Like the other int ports here, delayPort is 0 when absent.
         */
        public int delayPort;

        public String getRtmpUrl() {
            return rtmpUrl;
        }

        public void setRtmpUrl(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
        }

        public String getDelayIp() {
            return delayIp;
        }

        public void setDelayIp(String delayIp) {
            this.delayIp = delayIp;
        }

        public int getDelayPort() {
            return delayPort;
        }

        public void setDelayPort(int delayPort) {
            this.delayPort = delayPort;
        }
    }

    /**
     * Has the same shape as ControlListBean but is keyed by webControlCode. Its entries are a
     * distinct nested type, so the two lists can't be mixed without copying fields.
     */
    public static class WebControlListBean {

        public String webControlCode;
        public List<WebControlInfoListBean> webControlInfoList;

        public String getWebControlCode() {
            return webControlCode;
        }

        public void setWebControlCode(String webControlCode) {
            this.webControlCode = webControlCode;
        }

        public List<WebControlInfoListBean> getWebControlInfoList() {
            return webControlInfoList;
        }

        public void setWebControlInfoList(List<WebControlInfoListBean> webControlInfoList) {
            this.webControlInfoList = webControlInfoList;
        }

        public static class WebControlInfoListBean {

            public String controlIp;
            /**
             * As in ControlInfoListBean, an unset port reads as 0.
             */
            public int controlPort;

            public String getControlIp() {
                return controlIp;
            }

            public void setControlIp(String controlIp) {
                this.controlIp = controlIp;
            }

            public int getControlPort() {
                return controlPort;
            }

            public void setControlPort(int controlPort) {
                this.controlPort = controlPort;
            }
        }
    }
}
