/*
 * Turns the result of a contacts pick into an EmergencyContacter. getContacter loads the picked
 * contact row. readContacter copies its display name and, if the contact has numbers, queries that
 * contact's phone rows and keeps one chosen by isPreferredPhoneType. normalizePhone then strips
 * the +86 prefix, spaces and dashes. Any failure while loading gives null rather than an
 * exception.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.CursorLoader;

public class ContacteFetcher {

    private static final String COUNTRY_CODE = "+86";

    /**
     * Returns null when data is null or when loading or reading throws, and the caller treats null
     * as nothing picked.
     */
    public static EmergencyContacter getContacter(Context context, Intent data) {
        EmergencyContacter contacter = null;
        if (data != null) {
            try {
                Uri selectedContactUri = data.getData();
                CursorLoader loader = new CursorLoader(context);
                loader.setUri(selectedContactUri);
                Cursor cr = loader.loadInBackground();
                // Moves to the single row of the picked contact so the column reads in
                // readContacter have a current row.
                cr.moveToFirst();
                contacter = readContacter(context, cr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return contacter;
    }

    private static EmergencyContacter readContacter(Context context, Cursor cr) {
        // phone stays null when the contact has no number or no mobile, home or work entry, and
        // the manager's add rejects such a result as invalid.
        EmergencyContacter contacter = new EmergencyContacter();

        contacter.name = cr.getString(cr.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        if (cr.getInt(cr.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
            // The contact has a number, so query its phone entries
            String id = cr.getString(cr.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, null,
                    Phone.CONTACT_ID + "=" + id, null, null);
            if (phones.moveToFirst()) {
                int phoneType;
                int curRank = -1;
                while (!phones.isAfterLast()) {
                    int phoneInfo = phones.getColumnIndex(Phone.NUMBER);
                    phoneType = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                    // Mobile beats home, home beats work, and other types are ignored; e.g. rows
                    // HOME, MOBILE, WORK give the mobile number, and a later row of an already
                    // kept type replaces the earlier one.
                    if (isPreferredPhoneType(phoneType, curRank)) {
                        contacter.phone = normalizePhone(phones.getString(phoneInfo));
                        curRank = phoneType;
                    }
                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return contacter;
    }

    private static boolean isPreferredPhoneType(int phoneType, int curRank) {
        boolean isTypeMatch = false;
        switch (phoneType) {
        case Phone.TYPE_MOBILE:
            isTypeMatch = true;
            break;
        case Phone.TYPE_HOME:
            isTypeMatch = curRank != Phone.TYPE_MOBILE;
            break;
        case Phone.TYPE_WORK:
            isTypeMatch = curRank != Phone.TYPE_MOBILE && curRank != Phone.TYPE_HOME;
            break;
        }
        return isTypeMatch;
    }

    /**
     * Null becomes an empty string; e.g. "+86 138-0000-0000" becomes "13800000000", and only a
     * leading +86 is removed.
     */
    private static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        try {
            if (phone.startsWith(COUNTRY_CODE)) {
                phone = phone.substring(COUNTRY_CODE.length(), phone.length());
            }

            phone = phone.replace(" ", "");
            phone = phone.replace("-", "");

        } catch (Exception e) {
            e.printStackTrace();
            return phone;
        }
        return phone;

    }

}
