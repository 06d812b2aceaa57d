/*
 * Stand-in for Play services' CredentialsApi (sign-in is not rebuilt): the hint picker's intent
 * names a screen nothing on the device answers, so no hint (no Credential) comes back.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class CredentialsApi {
    public static final String ACTION_HINT = "com.google.android.gms.auth.api.credentials.PICKER";

    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        return PendingIntent.getActivity(client.getContext(), 0, new Intent(ACTION_HINT),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
