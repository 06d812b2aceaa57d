package com.didi.onecar.devmode;

public class DevModeUtil {
}
