package com.didi.onecar.devmode.push;

public class PushModeChecker {
}
