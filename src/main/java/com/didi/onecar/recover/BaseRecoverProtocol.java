package com.didi.onecar.recover;

public abstract class BaseRecoverProtocol {
}
