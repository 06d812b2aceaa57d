package com.didi.one.accmigrate.model;

/**
 * The server's text for the dialog shown after an account was migrated.
 */
public class MigrateMsg {

    private String title;
    private String content;
    private String buttonTitle;

    public MigrateMsg(String title, String content, String buttonTitle) {
        this.title = title;
        this.content = content;
        this.buttonTitle = buttonTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
