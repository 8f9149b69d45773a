/*
 * Models one game's configuration as a root object with a game id and nested beans for pack, renew
 * and download tips, play, download, play-info and tips settings; apart from a few computed
 * methods they are plain public fields with getters and setters. Every nested class here
 * implements Serializable, and one field carries a Gson SerializedName mapping. PackConfig keeps a
 * static shared instance that each of its constructor calls replaces, and parses its
 * comma-separated block ids into a cached integer list, reporting each unparsable id through
 * EventReporter. PlayInfoBean falls back to the game id in the app's string resources when none is
 * stored.
 */
package com.rennotix.zennorio.model;

import android.content.Context;
import android.text.TextUtils;

import app.datapoint.EventReporter;

import com.asjd.tx.guopan.R;
import com.google.gson.annotations.SerializedName;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.download.DownloadInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field starts null and no default is supplied, so any nested bean may be null when its part
 * was absent; getters return fields as stored.
 */
public class AllGameConfigInfo implements Serializable
{
    public static final String TAG = "AllGameConfigInfo";
    public DownloadInfo downloadInfo;
    public GameConfigBean gameConfig;
    public String gameId;
    /**
     * This game's own PackConfig; it need not be the instance PackConfig.getPackConfig() returns,
     * since that tracks whichever PackConfig was constructed last.
     */
    public PackConfig packConfig;
    public PlayConfigBean playConfig;
    public PlayDownloadInfoBean playDownloadInfo;
    public PlayInfoBean playInfo;
    public RedSpotConfigInfo redSpotConfig;
    public TipsConfig tipsConfig;

    /**
     * Keeps mList as a parse cache for blockIds; assigning blockIds after the first successful
     * parse does not change what getIdList returns.
     */
    public static class PackConfig implements Serializable
    {
        /**
         * Java deserialization does not run this class's constructor, so a PackConfig restored
         * that way does not become the shared instance; one built through the no-argument
         * constructor, as Gson does when it can, does.
         */
        public static PackConfig sPackConfig;
        public String blockIds;
        /**
         * 1 enables; the default 0 and any other value disable.
         */
        public int enable = 0;
        public String magic;
        /**
         * Starts empty and is only appended to by getIdList.
         */
        public ArrayList<Integer> mList = new ArrayList<>();

        // The most recently created instance becomes the shared one.
        public PackConfig()
        {
            sPackConfig = this;
        }

        /**
         * Never returns null: with no shared instance yet, it builds an empty, disabled one, which
         * the constructor already registers as sPackConfig.
         */
        public static PackConfig getPackConfig()
        {
            if (sPackConfig == null)
            {
                sPackConfig = new PackConfig();
                return sPackConfig;
            }
            return sPackConfig;
        }

        public boolean isEnable()
        {
            // Exact match, so enable values of 2 or -1 also read as disabled.
            return 1 == this.enable;
        }

        public String getMagic()
        {
            return this.magic;
        }

        public String getBlockIds()
        {
            return this.blockIds;
        }

        // Parses the comma-separated ids once (full-width or ASCII comma) and caches them.
        public ArrayList<Integer> getIdList()
        {
            // Only a non-empty cache short-circuits; if a previous call produced no ids, the
            // string is parsed again on each call.
            if (this.mList.size() > 0)
            {
                return this.mList;
            }
            // Null or empty blockIds returns the empty list without reporting anything.
            if (!TextUtils.isEmpty(this.blockIds))
            {
                // One separator is chosen for the whole string: if any full-width comma appears,
                // ASCII commas are not split on. For example, "12,34" gives [12, 34], but "1，2,3"
                // gives the pieces "1" and "2,3", and the second is reported as unparsable.
                String[] ids = this.blockIds.contains("，") ? this.blockIds.split("，") : this.blockIds.split(",");
                // String.split drops trailing empty pieces, so a value made only of separators,
                // such as ",,", yields a zero-length array and nothing is parsed.
                if (ids.length > 0)
                {
                    for (String id : ids)
                    {
                        try
                        {
                            // Integer.parseInt does not trim, so a piece like " 34" or the empty
                            // middle piece of "1,,2" throws and is reported instead of added;
                            // duplicates are kept, so "5,5" gives [5, 5].
                            this.mList.add(Integer.valueOf(Integer.parseInt(id)));
                        } catch (Exception e)
                        {
                            // Each failed piece raises its own GAMEDOCK_PARSE_ID_FAILED event with
                            // the piece appended to a fixed message, and the loop continues with
                            // the next piece.
                            EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_PARSE_ID_FAILED, "\u89e3\u6790ID\u5931\u8d25\uff1a" + id, "");
                        }
                    }
                    // The pieces that parsed are returned in input order, even if some failed.
                    return this.mList;
                }
                return this.mList;
            }
            return this.mList;
        }

        public String toString()
        {
            return "PackConfig{enable=" + this.enable + ", magic='" + this.magic + "', blockIds='" + this.blockIds + "', mList=" + this.mList + '}';
        }
    }

    public DownloadInfo getDownloadInfo()
    {
        return this.downloadInfo;
    }

    public GameConfigBean getGameConfig()
    {
        return this.gameConfig;
    }

    /**
     * The root-level id; unlike PlayInfoBean.getGameId(Context) it has no resource fallback.
     */
    public String getGameId()
    {
        return this.gameId;
    }

    /**
     * Returns this object's field, which may be null; use PackConfig.getPackConfig() for a
     * non-null shared instance.
     */
    public PackConfig getPackConfig()
    {
        return this.packConfig;
    }

    public PlayConfigBean getPlayConfig()
    {
        return this.playConfig;
    }

    public PlayDownloadInfoBean getPlayDownloadInfo()
    {
        return this.playDownloadInfo;
    }

    public PlayInfoBean getPlayInfo()
    {
        return this.playInfo;
    }

    public RedSpotConfigInfo getRedSpotConfig()
    {
        return this.redSpotConfig;
    }

    public TipsConfig getTipsConfig()
    {
        return this.tipsConfig;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo)
    {
        this.downloadInfo = downloadInfo;
    }

    public void setGameConfig(GameConfigBean gameConfigBean)
    {
        this.gameConfig = gameConfigBean;
    }

    public void setGameId(String gameId)
    {
        this.gameId = gameId;
    }

    public void setPackConfig(PackConfig packConfig)
    {
        this.packConfig = packConfig;
    }

    public void setPlayConfig(PlayConfigBean playConfigBean)
    {
        this.playConfig = playConfigBean;
    }

    public void setPlayDownloadInfo(PlayDownloadInfoBean playDownloadInfoBean)
    {
        this.playDownloadInfo = playDownloadInfoBean;
    }

    public void setPlayInfo(PlayInfoBean playInfoBean)
    {
        this.playInfo = playInfoBean;
    }

    public void setRedSpotConfig(RedSpotConfigInfo redSpotConfigInfo)
    {
        this.redSpotConfig = redSpotConfigInfo;
    }

    public void setTipsConfig(TipsConfig tipsConfig)
    {
        this.tipsConfig = tipsConfig;
    }

    /**
     * Covers gameId and five nested objects; playDownloadInfo, redSpotConfig and tipsConfig are
     * left out, and PlayConfigBean, which has no toString override, prints in Object's default
     * form.
     */
    public String toString()
    {
        return "AllGameConfigInfo{gameId=" + this.gameId + ", gameConfig=" + this.gameConfig + ", playInfo=" + this.playInfo + ", downloadInfo=" + this.downloadInfo + ", playConfig=" + this.playConfig + ", packConfig=" + this.packConfig + '}';
    }

    /**
     * Renew settings plus a list of download tip entries, each of which may be null.
     */
    public static class GameConfigBean implements Serializable
    {
        /**
         * Kept as delivered: no sorting or de-duplication by times happens here.
         */
        public List<PlayDownloadTipsConfBean> playDownloadTipsConf;
        public PlayRenewConfBean playRenewConf;

        public List<PlayDownloadTipsConfBean> getPlayDownloadTipsConf()
        {
            return this.playDownloadTipsConf;
        }

        public PlayRenewConfBean getPlayRenewConf()
        {
            return this.playRenewConf;
        }

        public void setPlayDownloadTipsConf(List<PlayDownloadTipsConfBean> playDownloadTipsConf)
        {
            this.playDownloadTipsConf = playDownloadTipsConf;
        }

        public void setPlayRenewConf(PlayRenewConfBean playRenewConfBean)
        {
            this.playRenewConf = playRenewConfBean;
        }

        public String toString()
        {
            return "GameConfigBean{playRenewConf=" + this.playRenewConf + ", playDownloadTipsConf=" + this.playDownloadTipsConf + '}';
        }

        /**
         * limitCnt stays a string and playTime a long; neither is parsed, converted or
         * range-checked here.
         */
        public static class PlayRenewConfBean implements Serializable
        {
            public String limitCnt;
            public long playTime;

            public String getLimitCnt()
            {
                return this.limitCnt;
            }

            public long getPlayTime()
            {
                return this.playTime;
            }

            public void setLimitCnt(String limitCnt)
            {
                this.limitCnt = limitCnt;
            }

            public void setPlayTime(long playTime)
            {
                this.playTime = playTime;
            }

            public String toString()
            {
                return "PlayRenewConfBean{limitCnt='" + this.limitCnt + "', playTime='" + this.playTime + "'}";
            }
        }

        /**
         * Pairs a count with a text; times is 0 and tips null until set.
         */
        public static class PlayDownloadTipsConfBean implements Serializable
        {
            public int times;
            public String tips;

            public int getTimes()
            {
                return this.times;
            }

            public String getTips()
            {
                return this.tips;
            }

            public void setTimes(int times)
            {
                this.times = times;
            }

            public void setTips(String tips)
            {
                this.tips = tips;
            }

            public String toString()
            {
                return "PlayDownloadTipsConfBean{tips='" + this.tips + "', times='" + this.times + "'}";
            }
        }
    }

    /**
     * Integer settings stored as delivered, with no toString override; only isShowDelay gives a
     * value a meaning here.
     */
    public static class PlayConfigBean implements Serializable
    {
        public int autoBitrate;
        /**
         * Field and method share the name isShowDelay; the method reads the field as a flag, while
         * getIsShowDelay returns the raw int.
         */
        public int isShowDelay;
        public int openNums;
        public int totalPlayTime;

        public int getAutoBitrate()
        {
            return this.autoBitrate;
        }

        public boolean isShowDelay()
        {
            // Only exactly 1 counts: 0, 2 and -1 all return false.
            if (this.isShowDelay == 1)
            {
                return true;
            }
            return false;
        }

        public int getIsShowDelay()
        {
            return this.isShowDelay;
        }

        public int getOpenNums()
        {
            return this.openNums;
        }

        public int getTotalPlayTime()
        {
            return this.totalPlayTime;
        }

        public void setAutoBitrate(int autoBitrate)
        {
            this.autoBitrate = autoBitrate;
        }

        public void setIsShowDelay(int isShowDelay)
        {
            this.isShowDelay = isShowDelay;
        }

        public void setOpenNums(int openNums)
        {
            this.openNums = openNums;
        }

        public void setTotalPlayTime(int totalPlayTime)
        {
            this.totalPlayTime = totalPlayTime;
        }
    }

    /**
     * Download settings as integers, stored without interpretation; every field but globalDownload
     * defaults to 0.
     */
    public static class PlayDownloadInfoBean implements Serializable
    {
        public int downloadSpeedLimit;
        public int installBounceTime;
        /**
         * Gson reads the JSON key autoDownload into this field rather than a key named
         * isMobileAutoDownload, and writes it back under autoDownload.
         */
        @SerializedName("autoDownload")
        public int isMobileAutoDownload;
        public int removeDownloadSpeedLimit;
        /**
         * Defaults to 1; when the object is built through the no-argument constructor, a missing
         * key leaves it at 1 while the other fields stay 0.
         */
        public int globalDownload = 1;

        public int getGlobalDownload()
        {
            return this.globalDownload;
        }

        public int getDownloadSpeedLimit()
        {
            return this.downloadSpeedLimit;
        }

        public int getIsMobileAutoDownload()
        {
            return this.isMobileAutoDownload;
        }

        public int getInstallBounceTime()
        {
            return this.installBounceTime;
        }

        public int getRemoveDownloadSpeedLimit()
        {
            return this.removeDownloadSpeedLimit;
        }

        public void setGlobalDownload(int globalDownload)
        {
            this.globalDownload = globalDownload;
        }

        public void setDownloadSpeedLimit(int downloadSpeedLimit)
        {
            this.downloadSpeedLimit = downloadSpeedLimit;
        }

        public void setIsMobileAutoDownload(int isMobileAutoDownload)
        {
            this.isMobileAutoDownload = isMobileAutoDownload;
        }

        public void setInstallBounceTime(int installBounceTime)
        {
            this.installBounceTime = installBounceTime;
        }

        public void setRemoveDownloadSpeedLimit(int removeDownloadSpeedLimit)
        {
            this.removeDownloadSpeedLimit = removeDownloadSpeedLimit;
        }
    }

    /**
     * Play session details; only the game id gets special handling.
     */
    public static class PlayInfoBean implements Serializable
    {
        public int gameDetailId;
        public String gameId;
        public String gameName;
        public String gamePackage;
        public int orientation;
        public int playRemainTime;
        public int playRenewed;
        public int playTime;

        public int getGameDetailId()
        {
            return this.gameDetailId;
        }

        // Falls back to the game id bundled in the resources when none was delivered.
        public String getGameId(Context context)
        {
            // A non-empty stored id is returned directly; with a null context the stored value,
            // possibly null or empty, is returned as is since resources cannot be read.
            if (!TextUtils.isEmpty(this.gameId) || context == null)
            {
                return this.gameId;
            }
            // The resource value is written back into gameId, so later calls return it without
            // another resource lookup.
            String resourceGameId = context.getResources().getString(R.string.gameId);
            this.gameId = resourceGameId;
            return resourceGameId;
        }

        public String getGameName()
        {
            return this.gameName;
        }

        public String getGamePackage()
        {
            return this.gamePackage;
        }

        public int getOrientation()
        {
            return this.orientation;
        }

        public int getPlayRemainTime()
        {
            return this.playRemainTime;
        }

        public int getPlayRenewed()
        {
            return this.playRenewed;
        }

        public int getPlayTime()
        {
            return this.playTime;
        }

        public void setGameDetailId(int gameDetailId)
        {
            this.gameDetailId = gameDetailId;
        }

        /**
         * Setting null or an empty string makes the next getGameId(Context) call with a context
         * read the resource again.
         */
        public void setGameId(String gameId)
        {
            this.gameId = gameId;
        }

        public void setGameName(String gameName)
        {
            this.gameName = gameName;
        }

        public void setGamePackage(String gamePackage)
        {
            this.gamePackage = gamePackage;
        }

        public void setOrientation(int orientation)
        {
            this.orientation = orientation;
        }

        public void setPlayRemainTime(int playRemainTime)
        {
            this.playRemainTime = playRemainTime;
        }

        public void setPlayRenewed(int playRenewed)
        {
            this.playRenewed = playRenewed;
        }

        public void setPlayTime(int playTime)
        {
            this.playTime = playTime;
        }

        public String toString()
        {
            return "PlayInfoBean{gameId=" + this.gameId + ", gameName='" + this.gameName + "', gamePackage='" + this.gamePackage + "', gameDetailId=" + this.gameDetailId + ", orientation=" + this.orientation + ", playTime=" + this.playTime + ", playRenewed=" + this.playRenewed + ", playRemainTime=" + this.playRemainTime + '}';
        }
    }

    /**
     * Nine text fields, each stored and returned unchanged; all start null and nothing here
     * substitutes a default.
     */
    public static class TipsConfig implements Serializable
    {
        public String dialogContinueInstall;
        public String dialogEnterUpdate;
        public String dialogEnterUpdateContinue;
        public String dialogExitInstall;
        public String dialogExitPlay;
        public String dialogInstall;
        public String dialogReconnect;
        public String dialogUpdateContinue;
        public String dialogUpdateImmediately;

        public String getDialogContinueInstall()
        {
            return this.dialogContinueInstall;
        }

        public String getDialogEnterUpdate()
        {
            return this.dialogEnterUpdate;
        }

        public String getDialogEnterUpdateContinue()
        {
            return this.dialogEnterUpdateContinue;
        }

        public String getDialogExitInstall()
        {
            return this.dialogExitInstall;
        }

        public String getDialogExitPlay()
        {
            return this.dialogExitPlay;
        }

        public String getDialogInstall()
        {
            return this.dialogInstall;
        }

        public String getDialogReconnect()
        {
            return this.dialogReconnect;
        }

        public String getDialogUpdateContinue()
        {
            return this.dialogUpdateContinue;
        }

        public String getDialogUpdateImmediately()
        {
            return this.dialogUpdateImmediately;
        }

        public void setDialogContinueInstall(String dialogContinueInstall)
        {
            this.dialogContinueInstall = dialogContinueInstall;
        }

        public void setDialogEnterUpdate(String dialogEnterUpdate)
        {
            this.dialogEnterUpdate = dialogEnterUpdate;
        }

        public void setDialogEnterUpdateContinue(String dialogEnterUpdateContinue)
        {
            this.dialogEnterUpdateContinue = dialogEnterUpdateContinue;
        }

        public void setDialogExitInstall(String dialogExitInstall)
        {
            this.dialogExitInstall = dialogExitInstall;
        }

        public void setDialogExitPlay(String dialogExitPlay)
        {
            this.dialogExitPlay = dialogExitPlay;
        }

        public void setDialogInstall(String dialogInstall)
        {
            this.dialogInstall = dialogInstall;
        }

        public void setDialogReconnect(String dialogReconnect)
        {
            this.dialogReconnect = dialogReconnect;
        }

        public void setDialogUpdateContinue(String dialogUpdateContinue)
        {
            this.dialogUpdateContinue = dialogUpdateContinue;
        }

        public void setDialogUpdateImmediately(String dialogUpdateImmediately)
        {
            this.dialogUpdateImmediately = dialogUpdateImmediately;
        }
    }
}
