/*
 * Stand-in for the Facebook SDK's CallbackManager: the host hands it its activity results. The
 * login screen's result (LoginManager.REQUEST_CODE) goes to the callback LoginManager registered
 * here: the access token the screen put in it (extra LoginManager.EXTRA_ACCESS_TOKEN) is a login,
 * a result without one a cancelled login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    final class Impl implements CallbackManager {
        private FacebookCallback<LoginResult> loginCallback;

        public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
            loginCallback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
                return false;
            }
            String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null) {
                loginCallback.onSuccess(new LoginResult(new AccessToken(token, Collections.<String>emptySet())));
            } else {
                loginCallback.onCancel();
            }
            return true;
        }
    }
}
