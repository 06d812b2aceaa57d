package com.didi.onecar.component.misoperation.model;

/**
 * A button of an operation card: its title, subtitle, content and the link it opens.
 */
public class MisButtonModel {
    public String url;
    public String content;
    public String title;
    public String subtitle;
}
