/*
 * Single no-argument callback; implementers decide what onFinishOrJump does.
 */
package com.didi.one.login;

public interface FinishOrJumpListener {

    void onFinishOrJump();

}
