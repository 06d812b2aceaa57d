package com.didi.onecar.component.misoperation.model;

/**
 * Plain text holder with public fields; nothing here parses or checks them.
 */
public class MisOperationText {
    public String url;
    public String content;
    public String title;
    public String subtitle;
}
