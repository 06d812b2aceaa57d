package com.didi.product.br;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StringResourcesTest {

    /** Texts of two words or more that end their resource's name and are still the meant text. */
    private static final List<String> MEANT = Arrays.asList("Current location", "Cancel account",
            "Checking, please wait…", "Forgot password?", "First name", "Last name", "SDK version:",
            "Car type", "Cost center", "Cancel trip", "Logged in as: %1$s", "Logged in using Facebook",
            "Got it", "WeChat Pay", "Common API", "Report item", "Online help", "Business field",
            "Contact us", "Try again", "Job title", "User guide", "Terms and conditions", "Travel safety");

    private static String words(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    @Test
    public void noTextReadsOutItsResourceName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> readOut = new ArrayList<String>();
        for (Field field : R.string.class.getFields()) {
            // the support and pull-to-refresh libraries' own texts
            if (field.getName().startsWith("abc_") || field.getName().startsWith("cube_ptr_")) {
                continue;
            }
            String text = context.getString(field.getInt(null));
            String words = words(text.replaceAll("%(\\d+\\$)?[-0-9.]*[sdfx]", ""));
            if (words.contains(" ") && (" " + words(field.getName())).endsWith(" " + words)
                    && !MEANT.contains(text.trim())) {
                readOut.add(field.getName() + ": " + text);
            }
        }
        assertEquals(new ArrayList<String>(), readOut);
    }
}
