/*
 * Serves the device's phone contacts to the web page one page at a time. The first call queries
 * the contacts provider once through loadContacts and caches one JSON string per phone row; every
 * later call slices that cache by offset and size. The reply carries the total count and the slice
 * as a JSON array encoded into a string. The cache lives as long as this object, so contacts added
 * later are not seen.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncGetContacts extends JavascriptBridge.Function {
    private Context context;
    /**
     * Filled on the first execute and reused afterwards; each entry is a one-key JSON object
     * mapping a display name to its trimmed number.
     */
    private String[] cachedContacts; // 缓存联系人列表

    public FuncGetContacts(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        JSONObject result = new JSONObject();
        try {
            int offset = paramsJSON.optInt("offset");
            int size = paramsJSON.optInt("size");
            String[] contacts = cachedContacts != null ? cachedContacts : (cachedContacts = loadContacts());
            // Offset is clamped into 0..length and the end is capped at length. With 10 contacts,
            // offset 8 and size 5 give endIndex 10 and two items. Offset 12 becomes 10 and yields
            // none, and a size of 0 or less also yields an empty slice.
            if (offset < 0) {
                offset = 0;
            }
            if (offset > contacts.length) {
                offset = contacts.length;
            }
            int endIndex = (offset + size) > contacts.length ? contacts.length : (offset + size);

            JSONArray datas = new JSONArray();
            int index = offset;
            for (int i = endIndex - offset; i > 0; i--) {
               datas.put(new JSONObject(contacts[index]));
                index++;
            }
            result.put("total", contacts.length);
            // datas goes out as a string rather than an array, so the page has to parse it a
            // second time.
            result.put("datas", datas.toString());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rows come from the phone-number table sorted by display name, so a contact with several
     * numbers gives several entries; a null or empty cursor leaves an empty array.
     */
    private String[] loadContacts() {
        String[] contracts = new String[0];
        ContentResolver resolver = this.context.getContentResolver();
        String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                phoneProjection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null && cursor.getCount() > 0) {
            contracts = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                String phoneTV = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String nameTV = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                JSONObject contact = new JSONObject();
                try {
                    contact.put(nameTV, phoneTV.trim());
                    contracts[index++] = contact.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            // a contact whose JSON could not be built (no name) is left out, so no slot stays null
            contracts = Arrays.copyOf(contracts, index);
        }
        return contracts;
    }
}
