/*
 * Exposes the current login token to other apps through a content provider whose authority is the
 * package name plus a fixed suffix. Only getType on the "login" path returns data, and only to a
 * caller whose signing certificate matches this app's. Every other operation returns null or 0.
 */
package com.didi.sdk.transfer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.one.login.LoginFacade;

/**
 *  提供者ContentProvider，用于向外抛送token
 */
public class TransferProvider extends ContentProvider {
    /**
     * Created in onCreate, which runs before calls reach the provider.
     */
    public static UriMatcher sUriMatcher;

    public static final String getAuthority(Context context) {
        // TransferHelper.buildTransferUri uses the same suffix.
        return context.getPackageName() + ".garmetro.guarana.transfer";
    }

    @Override
    public boolean onCreate() {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(getAuthority(getContext()), "login", 0);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Context context = getContext();
        // Returns null for any other path, a missing context, or a calling uid whose signatures
        // don't match this process, such as an app signed with another key. Callers receive the
        // token through ContentResolver.getType.
        if (sUriMatcher.match(uri) != 0 || context == null
                || context.getPackageManager().checkSignatures(Process.myUid(), Binder.getCallingUid()) != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        return LoginFacade.getToken();
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
