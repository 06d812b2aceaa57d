/*
 * Lets the user type or pick a passenger name and phone number, then returns them to the caller as
 * a PassengerContactItem under EXTRA_PASSENGER_CONTACT. onCreate reads the title, hints, an
 * initial contact and an alert text from the intent, then a background task fills the history list
 * from PassengerHistoryStore, with a self row added before the stored entries. A number can come
 * from typing, from a history row, or from the system contact picker; the picker asks for
 * READ_CONTACTS first and opens a chooser dialog when the contact has several numbers. submit
 * checks the phone, then either finishes at once or saves or updates the store on a background
 * task and finishes with that outcome. Shared fields link these paths: contactName carries a
 * picked contact's name to the later phone choice, and selectedContact lets submit tell an
 * untouched history row from an edited one.
 */
package com.didi.onecar.component.passenger;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.EventBus2.EventListener2;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.passenger.store.PassengerHistoryStore;
import com.didi.onecar.component.passenger.model.PassengerContactItem;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPassengerActivity extends AppCompatActivity
        implements View.OnClickListener, PassengerListAdapter.OnItemActionListener {
    /**
     * Request code used both for the contact picker activity and for the READ_CONTACTS permission
     * request, so onRequestPermissionsResult and onActivityResult share it.
     */
    private static final int REQUEST_CODE_CONTACTS = 0;
    /**
     * Optional intent extras read in onCreate; an empty or absent value keeps the layout's default
     * title, hints or hidden alert.
     */
    public static final String EXTRA_ACTIVITY_TITLE = "select_passenger_activity_title";
    public static final String EXTRA_NAME_HINT = "select_passenger_activity_name_hint";
    public static final String EXTRA_PHONE_HINT = "select_passenger_activity_phone_hint";
    public static final String EXTRA_SELF_ITEM_NAME = "select_passenger_activity_self_item_name";
    public static final String EXTRA_ALERT_TEXT = "select_passenger_alert_text";

    /**
     * Key of the PassengerContactItem put into the result intent by submit;
     * EXTRA_INIT_PASSENGER_CONTACT is the key of an optional item used to prefill both inputs.
     */
    public static final String EXTRA_PASSENGER_CONTACT = "passenger_contact";
    public static final String EXTRA_INIT_PASSENGER_CONTACT = "init_passenger_contact";

    private CommonTitleBar titleBar;
    private EditText nameInput;
    private EditText phoneInput;
    private ImageView clearNameButton;
    private ImageView clearPhoneButton;
    private TextView contactPickView;

    private RecyclerView historyList;
    private View historyArea;

    private View historyLoadingArea;

    private PassengerListAdapter historyAdapter;

    private SelectMultiPhoneDialog multiPhoneDialog;

    /**
     * Name of the contact last read by readContactPhones, with all whitespace removed;
     * onActivityResult and eventListener later copy it into the name field once a phone is chosen.
     */
    private String contactName;
    private ProgressDialogFragment progressDialog;
    private AlertDialogFragment alertDialog;

    /**
     * Kept so onDestroy can cancel the history load if the activity goes away first.
     */
    private AsyncTask<Void, Void, List<PassengerContactItem>> loadTask;

    /**
     * History row last tapped; submit compares the current inputs against it to decide between
     * finishing, updating and saving.
     */
    private PassengerContactItem selectedContact;

    /**
     * Label for the self row, passed to the adapter each time the list is built or rebuilt.
     */
    private String selfItemName;

    private TextView alertText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The soft keyboard stays hidden on entry, so the user sees the history list before
        // typing.
        setContentView(R.layout.oc_activity_select_passenger);

        titleBar = (CommonTitleBar) findViewById(R.id.oc_select_passenger_title);
        titleBar.setTitle(R.string.oc_select_passenger_default_txt);
        // The back arrow reports to this activity's onClick, which handles it in its final else
        // branch by cancelling.
        titleBar.setLeftBackListener(this);
        // Initial submit color; it is replaced by one of two colors as soon as either text watcher
        // runs, for example when an initial contact is set below.
        titleBar.setRightTextColor(
                ResourcesHelper.getColor(GlobalContext.getContext(), R.color.oc_color_FC9153));
        titleBar.setRightText(R.string.oc_passenger_submit);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        contactPickView = (TextView) findViewById(R.id.oc_passenger_contact);
        nameInput = (EditText) findViewById(R.id.oc_passenger_name_input);
        phoneInput = (EditText) findViewById(R.id.oc_passenger_phone_input);
        clearNameButton = (ImageView) findViewById(R.id.oc_passenger_contacts_name_del);
        clearPhoneButton = (ImageView) findViewById(R.id.oc_passenger_contacts_phone_del);
        historyList = (RecyclerView) findViewById(R.id.oc_passenger_history_list);
        historyArea = findViewById(R.id.oc_passenger_history_list_area);
        historyLoadingArea = findViewById(R.id.oc_passenger_history_list_loading_bar_area);
        alertText = (TextView) findViewById(R.id.oc_passenger_alert_text);

        nameInput.addTextChangedListener(nameWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);
        contactPickView.setOnClickListener(this);
        clearNameButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);

        historyAdapter = new PassengerListAdapter(this,
                R.layout.oc_select_passenger_history_list_item);

        historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnItemActionListener(this);

        selfItemName = getIntent().getStringExtra(EXTRA_SELF_ITEM_NAME);

        String activityTitle = getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE);
        if (!TextUtils.isEmpty(activityTitle)) {
            titleBar.setTitle(activityTitle);
        }

        String nameHint = getIntent().getStringExtra(EXTRA_NAME_HINT);
        if (!TextUtils.isEmpty(nameHint)) {
            nameInput.setHint(nameHint);
        }

        String phoneHint = getIntent().getStringExtra(EXTRA_PHONE_HINT);
        if (!TextUtils.isEmpty(phoneHint)) {
            phoneInput.setHint(phoneHint);
        }

        // Setting the texts here runs both text watchers, so the clear buttons and the submit
        // color match the prefilled values.
        PassengerContactItem initContactItem = getIntent().getParcelableExtra(EXTRA_INIT_PASSENGER_CONTACT);
        if (initContactItem != null) {
            nameInput.setText(initContactItem.name);
            phoneInput.setText(initContactItem.phone);
        }

        String alertMessage = getIntent().getStringExtra(EXTRA_ALERT_TEXT);
        if (!TextUtils.isEmpty(alertMessage)) {
            alertText.setText(alertMessage);
            alertText.setVisibility(View.VISIBLE);
        } else {
            alertText.setVisibility(View.GONE);
        }

        // Started last, after the adapter and selfItemName are ready, since showHistory uses both.
        loadHistory();
    }

    private void loadHistory() {
        // Runs the store query off the main thread and builds the list on the main thread in
        // onPostExecute.
        loadTask = new AsyncTask<Void, Void, List<PassengerContactItem>>() {
            @Override
            protected List<PassengerContactItem> doInBackground(Void... voids) {
                return loadInBackground(voids);
            }

            @Override
            protected void onPostExecute(List<PassengerContactItem> items) {
                showHistory(items);
            }

            protected List<PassengerContactItem> loadInBackground(Void... voids) {
                return PassengerHistoryStore.getInstance().queryRecent();
            }

            // Each branch adds the self row and shows the list area; only a non-empty,
            // non-cancelled result also adds the stored contacts, so an empty history still shows
            // one self row.
            protected void showHistory(List<PassengerContactItem> result) {
                if (!isCancelled()) {
                    if (result != null && result.size() > 0) {
                        showHistoryArea();
                        historyAdapter.addSelfContact(selfItemName);
                        historyAdapter.addContacts(result);
                    } else {
                        historyAdapter.addSelfContact(selfItemName);
                        showHistoryArea();
                    }
                } else {
                    historyAdapter.addSelfContact(selfItemName);
                    showHistoryArea();
                }
            }
        };
        loadTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop, so phone-choice events
        // posted under this key while the activity is stopped are not delivered to it.
        EventBus2.getDefault().register("multi_select_phone_notify",
                eventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus2.getDefault().unregister("multi_select_phone_notify",
                eventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; the only startActivityForResult call here is the
        // contact picker, so any OK result with a URI is read as a picked contact.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                try {
                    // Either a SecurityException thrown while reading contacts ends in the catch
                    // below with a toast, or the returned list decides the next step: none, one or
                    // several numbers.
                    List<String> phones = readContactPhones(contactUri);
                    // A contact without usable numbers clears both fields instead of keeping older
                    // values.
                    if (CollectionUtil.isEmpty(phones)) {
                        nameInput.setText("");
                        phoneInput.setText("");
                    } else if (phones.size() == 1) {
                        String selectedPhone = phones.get(0);
                        // A contact whose stored name equals its number, for example name
                        // "12345678901" with number "12345678901", gets an empty name field rather
                        // than a repeated number.
                        if (TextUtils.equals(selectedPhone, contactName)) {
                            nameInput.setText("");
                        } else {
                            nameInput.setText(contactName);
                        }
                        phoneInput.setText(selectedPhone);
                        hideKeyboard();
                    } else {
                        Bundle arguments = new Bundle();
                        arguments.putStringArrayList("phone_list_key",
                                (ArrayList<String>) phones);
                        // With several numbers the choice is left to the dialog; the fields are
                        // filled later by eventListener, which pairs the chosen number with
                        // contactName.
                        multiPhoneDialog = new SelectMultiPhoneDialog();
                        multiPhoneDialog.setArguments(arguments);
                        multiPhoneDialog.show(getSupportFragmentManager(), "");
                    }
                } catch (SecurityException exception) {
                    ToastHelper.showLongInfo(GlobalContext.getContext(),
                            R.string.oc_no_system_contact_permission);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-down exit animation for every way this activity closes, since every path
        // below ends in finish().
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without setting a result, so the caller gets whatever result was last set,
        // RESULT_CANCELED by default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideKeyboard() {
        // The focused view is captured now; after a 100 ms delay the keyboard is hidden from that
        // view's window and the view loses focus. With no focused view nothing happens.
        final View focused = getCurrentFocus();
        if (focused != null) {
            focused.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) SelectPassengerActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    focused.clearFocus();
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Dialogs are dismissed with state loss allowed because onDestroy can run after the
            // state has been saved; any exception is only logged so teardown continues.
            if (null != multiPhoneDialog && null != getSupportFragmentManager()) {
                multiPhoneDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != alertDialog && null != getSupportFragmentManager()) {
                alertDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
        super.onDestroy();
        // The watchers are detached so later text changes during teardown do not touch the title
        // bar or buttons.
        if (nameInput != null && nameWatcher != null) {
            nameInput.removeTextChangedListener(nameWatcher);
        }
        if (phoneInput != null && phoneWatcher != null) {
            phoneInput.removeTextChangedListener(phoneWatcher);
        }
        if (null != loadTask) {
            // cancel(false) does not interrupt a running query; it only stops showHistory from
            // being called through onPostExecute.
            loadTask.cancel(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CONTACTS) {
            // An empty or missing result array counts as a denial, so the toast is shown rather
            // than reading index 0.
            if (grantResults == null || grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showLongInfo(GlobalContext.getContext(),
                        R.string.oc_no_system_contact_permission);
            } else {
                // After a grant the picker is opened directly, without a second tap.
                pickContact();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.oc_passenger_contact) {
            pickContact();
        } else if (v.getId() == R.id.oc_passenger_contacts_name_del) {
            nameInput.setText("");
        } else if (v.getId() == R.id.oc_passenger_contacts_phone_del) {
            phoneInput.setText("");
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void submit() {
        // The event is tracked on every submit tap, before any check, so it also counts taps
        // rejected below.
        EventTracker.trackEvent("requireDlg_modifyPassenger_success");

        final Intent result = new Intent();
        String phone = phoneInput.getText().toString();
        String name = nameInput.getText().toString();
        // An empty phone stops submission with a toast; the name may be empty.
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showShortError(this,
                    GlobalContext.getContext().getString(R.string.oc_select_passenger_phone_not_null));
        } else {
            try {
                // When the remote toggle is on, the phone must match the pattern from its
                // "formatMoney" parameter, falling back to eleven digits starting with 1 and then
                // a digit from 1 to 9. Any exception from the toggle is swallowed, so a failing
                // toggle never blocks submission.
                IToggle toggle = Apollo.getToggle("taxi_switch_phoneformat_v5");
                if (toggle != null && toggle.allow()) {
                    String regExp = toggle.getExperiment().getParam("formatMoney",
                            "^1[1-9]\\d{9}$");
                    if (!TextUtils.isEmpty(phone) && !phone.matches(regExp)) {
                        ToastHelper.showShortError(this,
                                getString(R.string.oc_help_call_phone_error));
                        return;
                    }

                }
            } catch (Exception e) {
            }


            PassengerContactItem contactItem = new PassengerContactItem();
            String loginPhone = LoginFacade.getPhone();


            boolean needUpload = true;

            // A tapped history row supplies its account; name and phone always end up equal to the
            // inputs, but an unchanged pair sets needUpload to false so no store call is made.
            if (selectedContact != null) {

                if (TextUtils.equals(phone, selectedContact.phone)) {
                    contactItem.phone = selectedContact.phone;
                } else {
                    contactItem.phone = phone;
                }

                if (TextUtils.equals(selectedContact.name, name)) {
                    contactItem.name = selectedContact.name;
                } else {
                    contactItem.name = name;
                }

                if (TextUtils.equals(phone, selectedContact.phone)
                        && TextUtils.equals(selectedContact.name, name)) {
                    needUpload = false;
                }

                contactItem.account = selectedContact.account;
            } else {
                // Without a tapped row the item is new and empty, so both checks always pass and
                // the inputs are copied as typed.
                if (TextUtils.isEmpty(contactItem.phone)) {
                    contactItem.phone = phone;
                }
                if (TextUtils.isEmpty(contactItem.name)) {
                    contactItem.name = name;
                }
            }


            // Only surrounding spaces of the name are removed; the phone is kept as typed here and
            // shortened only in the background store tasks.
            if (!TextUtils.isEmpty(contactItem.name)) {
                contactItem.name = contactItem.name.trim();
            }

            result.putExtra(EXTRA_PASSENGER_CONTACT, contactItem);

            // A phone equal to the login phone marks the item as self, replaces the name with the
            // localized self label and finishes at once without writing to the store.
            if (TextUtils.equals(loginPhone, contactItem.phone)) {
                contactItem.setSelf(true);
                contactItem.name = GlobalContext.getContext().getString(R.string.oc_help_call_myself);
                setResult(RESULT_OK, result);
                finish();
            } else {
                contactItem.setSelf(false);
                boolean hit = false;
                if (needUpload) {
                    // The same phone as the tapped row updates that entry; otherwise the adapter's
                    // rows are scanned, and any row with an equal phone means an update, while no
                    // match means a new save.
                    if (selectedContact != null
                            && TextUtils.equals(phone, selectedContact.phone)) {
                        updateContact(result, contactItem);
                    } else {
                        List<PassengerContactItem> contactItems = historyAdapter.getContacts();
                        // The loop does not stop at the first match; hit only records whether any
                        // row matched.
                        for (PassengerContactItem item : contactItems) {
                            if (TextUtils.equals(item.phone, contactItem.phone)) {
                                hit = true;
                            }
                        }

                        if (!hit) {
                            saveContact(result, contactItem);
                        } else {
                            updateContact(result, contactItem);
                        }

                    }
                } else {
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        }
    }

    /**
     * Shows a blocking progress dialog, stores the item on a background thread, and on the main
     * thread sets RESULT_OK with the result intent or RESULT_CANCELED, then closes the dialog and
     * finishes.
     */
    private void saveContact(final Intent result, final PassengerContactItem contactItem) {
        showProgressDialog();

        AsyncTask<Void, Void, Boolean> saveTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return saveInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onSaved(result);
            }

            protected Boolean saveInBackground(Void... params) {

                // A phone longer than 11 characters keeps its last 11, for example "9812345678901"
                // (13 characters) becomes "12345678901"; the change is made to contactItem itself,
                // the same object put in the result intent.
                if (!TextUtils.isEmpty(contactItem.phone)
                        && contactItem.phone.length() > 11) {
                    contactItem.phone = contactItem.phone.substring(
                            contactItem.phone.length() - 11, contactItem.phone.length());
                }

                return PassengerHistoryStore.getInstance().save(contactItem);
            }

            // Both outcomes finish the activity, so a failed save returns RESULT_CANCELED to the
            // caller rather than letting the user retry here.
            protected void onSaved(Boolean success) {
                if (success) {
                    setResult(RESULT_OK, result);
                } else {
                    setResult(RESULT_CANCELED);
                }
                dismissProgressDialog();
                finish();
            }
        };
        saveTask.execute();
    }

    /**
     * Same flow as saveContact, including the 11-character shortening and the finish on both
     * outcomes, but it calls the store's update instead of save.
     */
    private void updateContact(final Intent result, final PassengerContactItem contactItem) {
        showProgressDialog();

        AsyncTask<Void, Void, Boolean> saveTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return updateInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onUpdated(result);
            }

            protected Boolean updateInBackground(Void... params) {

                if (!TextUtils.isEmpty(contactItem.phone)
                        && contactItem.phone.length() > 11) {
                    contactItem.phone = contactItem.phone.substring(
                            contactItem.phone.length() - 11, contactItem.phone.length());
                }

                return PassengerHistoryStore.getInstance().update(contactItem);
            }

            protected void onUpdated(Boolean success) {
                if (success) {
                    setResult(RESULT_OK, result);
                } else {
                    setResult(RESULT_CANCELED);
                }
                dismissProgressDialog();
                finish();
            }
        };
        saveTask.execute();
    }

    /**
     * With READ_CONTACTS granted the system contact picker opens; otherwise the request goes out
     * and onRequestPermissionsResult calls this method again after a grant.
     */
    private void pickContact() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_CONTACTS);
            } else {
                // The permission is requested every time, also on the first request. A denial is
                // reported by onRequestPermissionsResult with a toast.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_CODE_CONTACTS);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the picked contact's first row, stores its name in contactName, and, when
     * HAS_PHONE_NUMBER is positive, collects every number of that contact from the phone data
     * table. Any exception is logged and the numbers gathered so far are returned, so the result
     * may be empty but is never null. Both cursors are closed in finally blocks.
     */
    private ArrayList<String> readContactPhones(Uri contactUri) {
        ArrayList<String> phones = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    contactUri, null, null, null, null);

            if (cursor != null) {
                // An empty contact cursor shows the same no-permission toast as a null cursor,
                // then returns an empty list.
                if (cursor.getCount() == 0) {
                    ToastHelper.showLongInfo(GlobalContext.getContext(),
                            R.string.oc_no_system_contact_permission);
                }
                if (cursor.moveToFirst()) {
                    // 取得联系人名字的列索引
                    int nameFieldColumnIndex = cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    // 取得是否有手机号码的列索引
                    int numberColumnIndex = cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                    contactName = cursor.getString(nameFieldColumnIndex);
                    // 处理空格
                    contactName = contactName.replaceAll("\\s+", "");

                    if (cursor.getInt(numberColumnIndex) > 0) {
                        int idColumnIndex = cursor
                                .getColumnIndex(ContactsContract.Contacts._ID);
                        int contactId = cursor.getInt(idColumnIndex);
                        Cursor phoneCursor = null;

                        try {
                            // Numbers are looked up by the numeric contact id read from the picked
                            // row, one data row per number.
                            phoneCursor = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + "=" + contactId, null, "");
                            if (null != phoneCursor) {
                                if (phoneCursor.moveToFirst()) {
                                    while (!phoneCursor.isAfterLast()) {
                                        String strPhoneNumber = phoneCursor
                                                .getString(phoneCursor
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

                                        // Only spaces are removed from a number, and the last 11
                                        // characters are kept when there are 11 or more; a null
                                        // number is still added to the list as null.
                                        if (null != strPhoneNumber) {
                                            strPhoneNumber = strPhoneNumber
                                                    .replace(" ", "");
                                            // 只保留末尾11位
                                            if (strPhoneNumber.length() >= 11) {
                                                strPhoneNumber = strPhoneNumber
                                                        .substring(
                                                                strPhoneNumber.length() - 11,
                                                                strPhoneNumber.length());
                                            }
                                        }

                                        phones.add(strPhoneNumber);

                                        phoneCursor.moveToNext();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (phoneCursor != null) {
                                phoneCursor.close();
                            }
                        }
                    }
                }
            } else {
                ToastHelper.showLongInfo(GlobalContext.getContext(),
                        R.string.oc_no_system_contact_permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phones;
    }

    /**
     * Fills the inputs after a phone is chosen from several numbers, using the contactName stored
     * by the preceding contact lookup.
     */
    private EventListener2<PhoneSelectEvent> eventListener = new EventListener2<PhoneSelectEvent>() {
        @Override
        public void onEvent(String key, PhoneSelectEvent event) {
            if (!event.cancelled) {
                // 联系人名称恰好是电话号码时，清空名字
                if (TextUtils.equals(event.phone, contactName)) {
                    nameInput.setText("");
                } else {
                    nameInput.setText(contactName);
                }
                phoneInput.setText(event.phone);
                hideKeyboard();
            } else {
                // A cancelled choice clears the name only when no phone is present, so a name from
                // the contact is not left without a number.
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    nameInput.setText("");
                }
            }
        }
    };

    /**
     * Shows the clear button only for a non-empty name, and recolors the submit text from the
     * phone field, not the name, so the color depends on the phone in both watchers.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                // The visibility is changed only when it differs, which avoids redundant view
                // updates on every keystroke.
                if (clearNameButton.getVisibility() != View.INVISIBLE) {
                    clearNameButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (clearNameButton.getVisibility() != View.VISIBLE) {
                    clearNameButton.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(phoneInput.getText())) {
                titleBar.setRightTextColor(
                        ResourcesHelper.getColor(GlobalContext.getContext(), R.color.oc_color_FA8919));
            } else {
                titleBar.setRightTextColor(
                        ResourcesHelper.getColor(GlobalContext.getContext(), R.color.oc_color_999999));
            }
        }
    };

    /**
     * Same logic as nameWatcher applied to the phone field and its clear button.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                if (clearPhoneButton.getVisibility() != View.INVISIBLE) {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (clearPhoneButton.getVisibility() != View.VISIBLE) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(phoneInput.getText())) {
                titleBar.setRightTextColor(
                        ResourcesHelper.getColor(GlobalContext.getContext(), R.color.oc_color_FA8919));
            } else {
                titleBar.setRightTextColor(
                        ResourcesHelper.getColor(GlobalContext.getContext(), R.color.oc_color_999999));
            }
        }
    };

    /**
     * Hides the loading bar and shows the list; called from every branch of showHistory and from
     * no other place.
     */
    private void showHistoryArea() {
        historyLoadingArea.setVisibility(View.GONE);
        historyArea.setVisibility(View.VISIBLE);
    }

    private void showProgressDialog() {
        // A new dialog is created on each call and replaces the field, so only the most recent one
        // can be closed by dismissProgressDialog.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setContent(
                DIDIBaseApplication.getAppContext().getString(R.string.oc_passenger_contact_submit_txt), false);
        progressDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Dismissal allows state loss and logs any exception, so it can be called from onDestroy or
     * from a task that finishes after the state was saved; the field is cleared in every case.
     */
    private void dismissProgressDialog() {
        try {
            if (null != progressDialog && null != getSupportFragmentManager()) {
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    @Override
    public void onItemClick(int position, View itemView) {
        if (null != historyAdapter) {
            PassengerContactItem item = historyAdapter.getContact(position);
            if (null != item) {
                nameInput.setText(item.name);
                phoneInput.setText(item.phone);

                selectedContact = item;
            }
        }
    }

    @Override
    public void onFooterClick() {
        // Builds a confirm dialog for clearing the history; cancel does nothing, and confirm
        // starts deleteHistory and then dismisses and clears alertDialog.
        alertDialog = AlertDialogHelper
                .createBuilder(WindowUtil.mContext)
                .setCancelable(true)
                .setIcon(AlertController.IconType.INFO)
                .setMessage(getText(R.string.oc_delete_passenger_history_message))
                .setNegativeButton(R.string.oc_delete_passenger_history_cancel, (AlertDialogFragment.OnClickListener) null)
                .setPositiveButtonDefault()
                .setPositiveButton(R.string.oc_delete_passenger_history_confirm,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment fragment, View v) {
                                deleteHistory();
                                if (null != alertDialog
                                        && null != getSupportFragmentManager()) {
                                    try {
                                        alertDialog.dismissAllowingStateLoss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    alertDialog = null;
                                }
                            }
                        }
                ).create();
        alertDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Clears the whole store on a background thread behind a progress dialog. On success the list
     * is reset to the self row alone; on failure the list is left as it was. The activity stays
     * open either way.
     */
    private void deleteHistory() {
        showProgressDialog();

        AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return deleteInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onDeleted(result);
            }

            protected Boolean deleteInBackground(Void... params) {
                return PassengerHistoryStore.getInstance().clearAll();
            }

            protected void onDeleted(Boolean success) {
                if (success) {
                    historyAdapter.clearContacts();
                    historyAdapter.addSelfContact(selfItemName);
                }
                dismissProgressDialog();
            }
        };
        deleteTask.execute();
    }
}
