/*
 * Wraps the Facebook SDK login flow for an Activity or Fragment and forwards the outcome to a
 * FacebookListener. The constructor registers MyFacebookCallback with the shared LoginManager
 * through a new CallbackManager. Login results therefore arrive only when the host passes its
 * activity results to the CallbackManager from getCallbackManager. On success the access token is
 * stored, and a Graph "me" request fetches name and email into UserInfo2 in the background;
 * getFirstName and getLastName read that data afterwards.
 */
package com.didi.one.login.util.thirdlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.R;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FaceBookLogin {
    private static final String TAG = "FaceBookLogin";
    private Activity activity;

    private FacebookListener listener;

    /**
     * Token from the last successful login, used by getLoginInfo; it stays null until onSuccess
     * runs.
     */
    private AccessToken accessToken;
    /**
     * Filled asynchronously by the Graph callback, so it remains null until that request completes
     * with a non-null object.
     */
    private UserInfo2 userInfo;
    //默认设置读取email,public_profile和user_mobile_phone
    private List<String> permissions ;

    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * When set, login is started from this Fragment rather than from the Activity.
     */
    private Fragment fragment;

    public FaceBookLogin(Activity activity) {
        this.activity = activity;
        // The same CallbackManager is returned by getCallbackManager; results fed to it are
        // dispatched to MyFacebookCallback.
        callbackManager = CallbackManager.Factory.create();
        getLoginManager().registerCallback(callbackManager, new MyFacebookCallback());
        // Arrays.asList gives a fixed-size list; setPermissions can replace it before login.
        permissions = Arrays.asList(
                "email", "public_profile","user_mobile_phone");
    }


    public class MyFacebookCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult result) {
            // getLoginInfo starts before the listener is told of success, but it runs
            // asynchronously, so getFirstName and getLastName may still return null inside
            // listener.onSuccess.
            accessToken = result.getAccessToken();
            if (accessToken != null) {
                //获取用户基本信息
                getLoginInfo();
                Log.i(TAG, "onSuccess: toekn : " + accessToken.getToken());
            }
            // The listener is notified even when the result carries no token.
            if (listener != null) {
                listener.onSuccess(result);
            }

        }

        @Override
        public void onCancel() {
            Log.i(TAG, "onCancel: ");
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onError(FacebookException e) {
            if (listener != null) {
                listener.onError(e);
            }
            Log.i(TAG, "onError: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login() {
        // A Fragment set through setFragment takes precedence; otherwise the Activity given to the
        // constructor starts the login.
        if(fragment!=null){
            getLoginManager().logInWithReadPermissions(fragment, permissions);
        } else {
            getLoginManager().logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // Builds a confirmation dialog whose text names the current profile when one is known.
        // Logout happens only if the user presses the positive button; the cancel button just
        // closes the dialog.
        String message;
        String logout = activity.getResources().getString(
                R.string.com_facebook_loginview_log_out_action);
        String cancel = activity.getResources().getString(
                R.string.com_facebook_loginview_cancel_action);
        Profile profile = Profile.getCurrentProfile();
        if (profile != null && profile.getName() != null) {
            message = String.format(
                    activity.getResources().getString(R.string.com_facebook_loginview_logged_in_as),
                    profile.getName());
        } else {
            message = activity.getResources().getString(
                    R.string.com_facebook_loginview_logged_in_using_facebook);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLoginManager().logOut();
                    }
                })
                .setNegativeButton(cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    public void getLoginInfo() {
        if (accessToken != null) {
            // The callback runs later, when the request returns; an absent object leaves any
            // earlier userInfo unchanged.
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (object != null) {
                        userInfo = new UserInfo2();
                        userInfo.setFirstName(object.optString("first_name"))
                                .setLastName(object.optString("last_name"))
                                .setEmail(object.optString("email"));
                        Log.i(TAG, "onCompleted: " + object.toString());
                    }
                }
            });
            //传入需要的参数
            Bundle parameters = new Bundle();
            // Produces the field list "id,first_name,last_name,email", which limits the response
            // to those fields.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("id").append(",")
                    .append("first_name").append(",")
                    .append("last_name").append(",")
                    .append("email");
            parameters.putString("fields", stringBuffer.toString());
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    public Set<String> getPermissions() {
        // Reads permissions from the SDK's current token, not from the accessToken field stored by
        // this class.
        Set permissions = AccessToken.getCurrentAccessToken().getPermissions();
        Log.i(TAG, "getPermissions: " + permissions.toString());
        return permissions;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Holds profile fields read from the Graph response; only first name, last name and email are
     * set here, and the setters return this for chaining.
     */
    class UserInfo2 {
        public String firstName;
        public String middleName;
        public String lastName;
        public String name;
        public String gender;
        public String email;
        public String id;
        public String locale;
        public String picture;


        UserInfo2() {

        }

        public String getFirstName2() {
            return firstName;
        }

        public String getLastName2() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public UserInfo2 setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public UserInfo2 setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public UserInfo2 setEmail(String email) {
            this.email = email;
            return this;
        }
    }


    public void setFacebookListener(FacebookListener listener) {
        this.listener = listener;
    }

    public interface FacebookListener {
        void onSuccess(LoginResult result);

        void onError(FacebookException e);

        void onCancel();
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private LoginManager getLoginManager() {
        // Lazily caches LoginManager.getInstance(), so every instance of this class works through
        // the same singleton manager.
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }


    /**
     * Takes effect on the next login call.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns null until the Graph request has filled userInfo.
     */
    public String getFirstName() {
        return userInfo != null ? userInfo.getFirstName2() : null;
    }

    public String getLastName() {
        return userInfo != null ? userInfo.getLastName2() : null;
    }


}
