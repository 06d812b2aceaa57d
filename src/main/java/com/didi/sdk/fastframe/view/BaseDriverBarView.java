/*
 * saveState collects the eligible fields through savedFields, writes each non-null Parcelable or
 * Serializable value, and stores the list of keys it wrote under SAVED_KEYS. restoreState reads
 * that list back and sets only the fields whose key appears in it, so a field that was skipped at
 * save time keeps its current value. Both methods walk the same class chain, so an object of the
 * same class produces the same keys on both sides. Primitive fields are read back as boxed values
 * such as Integer, which are Serializable, and field.set unboxes them again on restore.
 */
package com.didi.sdk.fastframe.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Saves the @SavedInstance fields of an object into a bundle and writes them back. Each field
 * is kept under "declaringClass|field", so equal names in a class and its superclass stay
 * apart; a null field is not saved and keeps its value on restore. The walk stops at the
 * framework classes (android.*, java.*).
 */
public class BaseDriverBarView {
    /**
     * A bundle without this list was not written by saveState, and restoreState then leaves the
     * object untouched.
     */
    static final String SAVED_KEYS = "fastframe_saved_fields";
    private static final String TAG = "SavedInstance";

    public static void saveState(Bundle outState, Object object) {
        if (outState == null || object == null) {
            return;
        }
        ArrayList<String> keys = new ArrayList<String>();
        for (Field field : savedFields(object.getClass())) {
            Object value;
            try {
                // Needed because annotated fields are usually private.
                field.setAccessible(true);
                value = field.get(object);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            String key = field.getDeclaringClass().getName() + "|" + field.getName();
            // Parcelable is tested first, so a value that is both Parcelable and Serializable is
            // stored as Parcelable.
            if (value instanceof Parcelable) {
                outState.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                outState.putSerializable(key, (Serializable) value);
            } else {
                Log.e(TAG, "can't save " + key + ": not Serializable or Parcelable");
                // Left out of the key list, so restore leaves this field as it is.
                continue;
            }
            keys.add(key);
        }
        // Written even when empty, so that restore finds the list and changes nothing.
        outState.putStringArrayList(SAVED_KEYS, keys);
    }

    public static void restoreState(Bundle savedState, Object object) {
        if (savedState == null || object == null) {
            return;
        }
        ArrayList<String> keys = savedState.getStringArrayList(SAVED_KEYS);
        if (keys == null) {
            return;
        }
        for (Field field : savedFields(object.getClass())) {
            String key = field.getDeclaringClass().getName() + "|" + field.getName();
            // Fields added to the class since the state was saved are not in the list and keep
            // their values.
            if (!keys.contains(key)) {
                continue;
            }
            try {
                field.setAccessible(true);
                // A stored value whose type no longer fits the field makes field.set throw
                // IllegalArgumentException, which is logged, and the other fields are still
                // restored.
                field.set(object, savedState.get(key));
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "can't restore " + key, e);
            }
        }
    }

    private static ArrayList<Field> savedFields(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<Field>();
        // Walks from the concrete class upward. For example, a page extending ListActivity scans
        // the page, ListActivity and BaseActivity, then stops at
        // android.support.v4.app.FragmentActivity.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                // Static fields are not per-object state, and final fields are never written back.
                if (field.isAnnotationPresent(SavedInstance.class) && !Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
