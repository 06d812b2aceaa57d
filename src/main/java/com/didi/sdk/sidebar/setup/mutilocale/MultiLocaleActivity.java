/*
 * Lists the helper's supported locale codes as a single-choice list, each named in its own
 * language, with the code in use ticked. A tap switches the app to the chosen code through the
 * helper and closes the screen. The codes list and the shown names list share positions, so one
 * index serves both.
 */
package com.didi.sdk.sidebar.setup.mutilocale;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The language screen the settings open (action com.didi.sdk.localeactivity): the locales the
 * helper supports, each in its own language, the one in use ticked; picking another switches the
 * app to it and closes the screen.
 */
public class MultiLocaleActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_multi_locale);
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.sidebar_language_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The helper comes from MultiLocaleStore, so a product's own helper (given by
        // IMultiLocaleComponent) supplies both the offered codes and the switch.
        final MultiLocaleHelper helper = MultiLocaleStore.getInstance().getLocaleHelper();
        final List<String> codes = helper.getSupportedLocales();
        List<String> names = new ArrayList<String>();
        // names is filled in the same order as codes, so a row's position indexes both: position 0
        // shows the name of "pt-BR" and a tap there picks "pt-BR".
        for (String code : codes) {
            Locale locale = MultiLocaleUtil.toLocale(code);
            // Passing the locale to getDisplayName names each language in that language itself,
            // whatever language the app currently uses.
            names.add(locale.getDisplayName(locale));
        }
        ListView list = (ListView) findViewById(R.id.locale_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(codes.indexOf(helper.getLocaleCode()), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // switchLocale stores the code and applies it; MultiLocaleStore's listeners are
                // told only when the code differs from the one in use.
                helper.switchLocale(getApplicationContext(), codes.get(position));
                finish();
            }
        });
    }
}
