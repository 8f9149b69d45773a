package com.rennotix.zennorio.model;

import java.io.Serializable;

/**
 * Body of an app message from the cloud game ({@code {type, data}}): {@code type} names the message
 * (for example "cloudPay" or "cloudDistrictServerConfig") and {@code data} carries its payload as text.
 */
public class PlayRemoteMessageInfo implements Serializable {

    /**
     * type decides how data is read. Any field the message lacks stays null.
     */
    public String type;
    public String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
