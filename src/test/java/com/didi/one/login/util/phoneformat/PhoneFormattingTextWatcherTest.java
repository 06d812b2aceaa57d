/*
 * Drives PhoneFormattingTextWatcher through a real EditText. Each test selects a country rule in
 * the CountryManager singleton and builds a field whose watcher reports through CheckCallBack into
 * the state field. It then sets text and checks both the regrouped text and the last state
 * reported. phoneField sets the shared country before it makes the watcher, so the rule is in
 * place before any text is typed.
 */
package com.didi.one.login.util.phoneformat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.store.CountryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneFormattingTextWatcherTest {

    /** What the watcher last reported: "ok", "short" (not valid, no error) or "error". */
    private String state;

    /**
     * hideErr is left empty, so hiding an error leaves state at its last value instead of
     * resetting it.
     */
    private EditText phoneField(CountryRule country) {
        Application app = RuntimeEnvironment.getApplication();
        CountryManager.getInstance().setSelectContry(app, country);
        PhoneFormattingTextWatcher watcher = new PhoneFormattingTextWatcher(app);
        watcher.setCheckCallBack(new PhoneFormattingTextWatcher.CheckCallBack() {
            @Override
            public void isSuccess(boolean success) {
                state = success ? "ok" : "short";
            }

            @Override
            public void showErr() {
                state = "error";
            }

            @Override
            public void hideErr() {
            }
        });
        EditText field = new EditText(app);
        field.addTextChangedListener(watcher);
        return field;
    }

    @Test
    public void numberIsGroupedAndCheckedByTheCountrysRule() {
        // The format has 11 digit slots, matching the maximum of 11, while the minimum is 10.
        EditText field = phoneField(new CountryRule().setCode("+55").setArea_id(55).setMax_len(11).setMin_len(10)
                .setFormat("xx xxxxx xxxx").setPrefixes(new String[0]));

        // Six digits fill the first group of two and four slots of the second, giving '11 9123'.
        // That is under the minimum of 10, so isSuccess(false) sets 'short' and no error is shown.
        field.setText("119123");
        assertEquals("11 9123", field.getText().toString());
        assertEquals("short", state);

        // Eleven digits fill every slot and meet the minimum, so isSuccess(true) sets 'ok'.
        field.setText("11912345678");
        assertEquals("11 91234 5678", field.getText().toString());
        assertEquals("ok", state);

        // a digit beyond the format is dropped
        field.setText("119123456789");
        assertEquals("11 91234 5678", field.getText().toString());

        // A letter among the digits makes the watcher call showErr instead of isSuccess.
        field.setText("1191a");
        assertEquals("error", state);
    }

    @Test
    public void prefixesOfTheCountryMustMatch() {
        // The first test passes with an empty prefix list, so no start rule applies there; here
        // every number must begin with '1'.
        EditText field = phoneField(new CountryRule().setCode("+86").setArea_id(86).setMax_len(11).setMin_len(11)
                .setFormat("xxx xxxx xxxx").setPrefixes(new String[]{"1"}));

        field.setText("13812345678");
        assertEquals("138 1234 5678", field.getText().toString());
        assertEquals("ok", state);

        // The length and format are the same, but a leading 2 breaks the prefix rule, so the
        // watcher reports an error.
        field.setText("23812345678");
        assertEquals("error", state);
    }
}
