/*
 * Mutable holder for one news entry, filled field by field through its setters with no checks. Any
 * field that is never set stays null, or false for read.
 */
package com.sdk.inner.bean;

/** One message of the channel server's news list (sdk.game.newslist). */
public class NewsBean {
    /**
     * The id is not checked for emptiness or uniqueness, so two entries may share it.
     */
    private String id;
    private String title;
    private String content;
    private String game_id;
    private String game_sub_id;
    private String ver_id;
    private String status;
    private String create_user;
    /**
     * The creation time is stored as the text it was given; nothing here parses it as a date.
     */
    private String create_time;
    /**
     * Starts false and changes only through setRead; the entry's status field is not consulted.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_sub_id(String game_sub_id) {
        this.game_sub_id = game_sub_id;
    }

    public void setVer_id(String ver_id) {
        this.ver_id = ver_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
