package com.didi.commoninterfacelib.web;

/**
 * Names the intent action of the host's web page into which platform page proxies are plugged.
 */
public interface IPlatformWebPageActionRegister {

    String getAction();
}
