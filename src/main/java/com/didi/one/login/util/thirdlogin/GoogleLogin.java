/*
 * Wraps Google Sign-In for a FragmentActivity. The constructor builds a GoogleApiClient with
 * options requesting email, ID token and profile; signIn launches the sign-in screen, and
 * handleSignInResult turns the returned Intent into a listener callback. The host must pass its
 * activity results to handleSignInResult for the flow to complete. Sign-out and revoke do nothing,
 * and the silent check reports false, while the client is null. requestHint is a separate static
 * path that opens the phone-number hint picker.
 */
package com.didi.one.login.util.thirdlogin;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleLogin {

    private static final String TAG = "GoogleLogin";

    /**
     * Request code that marks the sign-in Intent; handleSignInResult ignores results carrying any
     * other code.
     */
    private static final int SIGN_IN_REQUEST_CODE = 9001;


    /**
     * Public so the host can recognise the hint picker's result, which handleSignInResult does not
     * process.
     */
    public static final int RESOLVE_HINT = 9101;


    // 默认的client id，可通过setGoogleClientId替换
    private static String clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Account from the last successful sign-in; getFirstName and getLastName return null until it
     * is set.
     */
    GoogleSignInAccount acct;
    private Fragment fragment;

    private GoogleApiClient client;

    private FragmentActivity activity;
    private GoogleLoginListener listener;

    public static void setGoogleClientId(String gClientId) {
        clientId = gClientId;
    }


    public GoogleLogin(FragmentActivity activity, GoogleLoginListener listener) {
        this.listener = listener;
        this.activity = activity;
        // requestIdToken uses the static clientId as it stands at this moment.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientId)
                .requestProfile()
                .build();
        // enableAutoManage ties the client to the activity lifecycle. If building throws, client
        // stays null and signIn reports an error to the listener.
        try {
            client = new GoogleApiClient.Builder(activity.getApplicationContext())
                    .enableAutoManage(activity, new ConnectionFailedListener())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void signIn() {

        // Without a client, the listener receives onError with a null ConnectionResult, so
        // implementations must accept null.
        if (client != null) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
            // Launching from the Fragment delivers the result to the Fragment, so whichever
            // component receives it must forward it to handleSignInResult.
            if (fragment != null) {
                fragment.startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);
            } else {
                activity.startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);
            }
        } else if (listener != null) {
            listener.onError(null);
        }
    }


    /**
     * 从Google账号退出接口
     */
    public void signOut(ResultCallback<Status> resultCallback) {
        if (client == null) {
            return;
        }
        Auth.GoogleSignInApi.signOut(client).setResultCallback(resultCallback);

    }


    /**
     * 返回是否已登录Google账号
     */
    public boolean isLoginSuccess() {

        if (client == null) {
            return false;
        }
        // silentSignIn may complete immediately from cached credentials; if it is still pending,
        // isDone is false and this returns false without waiting.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(client);
        return opr.isDone() && opr.get().isSuccess();
    }

    /**
     * 断开与Google账号的连接
     */
    public void revokeAccess(ResultCallback<Status> resultCallback) {
        if (client == null) {
            return;
        }
        Auth.GoogleSignInApi.revokeAccess(client).setResultCallback(resultCallback);
    }

    /**
     * 处理返回的数据
     */
    public void handleSignInResult(int requestCode, int resultCode, Intent data) {

        // A failed result is split by resultCode: 0 means the user backed out and gives onCancel,
        // while any other failure gives onError(null).
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d(TAG, "handleSignInResult: resultCode:" + resultCode);
            Log.d(TAG, "handleSignInResult:" + result.isSuccess());
            Log.d(TAG, "handleSignInResult state:" + result.getStatus());
            if (result.isSuccess()) {
                acct = result.getSignInAccount();
                Log.d(TAG, "handleSignInResult acct:" + acct.getAccount());
                Log.d(TAG, "acct name" + acct.getFamilyName() + ":" + acct.getGivenName());
                if (listener != null) {
                    listener.onSuccess(acct);
                }

            } else if (resultCode == 0) {//RESULT_CANCELED=0
                if (listener != null) {
                    listener.onCancel();
                }

            } else {
                if (listener != null) {
                    listener.onError(null);
                }
            }
        }
    }

    /**
     * Registered through enableAutoManage, so connection failures of the auto-managed client reach
     * the listener's onError with the real ConnectionResult.
     */
    class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.i(TAG, "onConnectionFailed: " + connectionResult);
            if (listener != null) {
                listener.onError(connectionResult);
            }
        }
    }

    public interface GoogleLoginListener {
        void onSuccess(GoogleSignInAccount acct);

        void onError(ConnectionResult result);

        void onCancel();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    public void disConnectClient() {

        // stopAutoManage comes before disconnect, to detach the client from the activity's
        // lifecycle; any exception is logged and swallowed.
        if (client != null) {
            try {
                client.stopAutoManage(activity);
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a separate client with only the Credentials API and starts the picker with
     * RESOLVE_HINT, so the chosen number comes back in the activity's own onActivityResult.
     */
    public static void requestHint(final FragmentActivity activity) {
        try {
            GoogleApiClient apiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                    apiClient, hintRequest);
            activity.startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Given name of the last signed-in account, or null before any successful sign-in.
     */
    public String getFirstName() {
        return acct != null ? acct.getGivenName() : null;
    }

    public String getLastName() {
        return acct != null ? acct.getFamilyName() : null;
    }
}
