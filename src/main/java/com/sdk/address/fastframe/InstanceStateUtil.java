/*
 * Saves and restores annotated fields of an object through a Bundle by reflection. Saving walks
 * the runtime class and its superclasses up to InstanceStateActivity or InstanceStateFragment,
 * reads each @SavedInstance field of a supported type, and stores it under a key
 * "declaringClass|fieldName|typeTag"; the list of keys goes under SAVED_DATA_KEY. Restoring reads
 * that list back, fetches each value and sets it on the field named by the first two key parts, so
 * both directions depend on the key format built in buildFieldKey.
 */
package com.sdk.address.fastframe;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InstanceStateUtil {

    /**
     * Bundle key of the list of field keys, the only way a restore learns which entries belong to
     * fields.
     */
    private static final String SAVED_DATA_KEY = "savedData";

    /**
     * Type tags chosen by resolveTypeTag; the primitive ones equal the names of the primitive
     * classes, which buildFieldKey writes into keys.
     */
    private static final String TYPE_INT = "int";

    private static final String TYPE_LONG = "long";

    private static final String TYPE_DOUBLE = "double";

    private static final String TYPE_FLOAT = "float";

    private static final String TYPE_BOOLEAN = "boolean";

    private static final String TYPE_SERIALIZABLE = "serializable";

    InstanceStateUtil() {
    }

    public static void saveInstanceState(Bundle outState, Object object) {
        // Starting at the runtime class includes the fields of every subclass level.
        HashMap<String, Object> futureSavedData = collectSavedFields(object, object.getClass(), new HashMap<String, Object>());
        if (!CollectionUtil.isEmpty(futureSavedData)) {
            for (Map.Entry<String, Object> entry : futureSavedData.entrySet()) {
                //写入 bundle
                putTypedValue(outState, entry.getKey(), entry.getValue());
            }
        }

        if (futureSavedData != null) {
            outState.putCharSequenceArrayList(SAVED_DATA_KEY, new ArrayList<CharSequence>(futureSavedData.keySet()));
        }
    }

    public static void restoreInstnceState(Bundle savedInstanceState, Object object) {
        if (savedInstanceState == null) {
            return;
        }

        ArrayList<CharSequence> elements = savedInstanceState.getCharSequenceArrayList(SAVED_DATA_KEY);
        if (CollectionUtil.isEmpty(elements)) {
            return;
        }

        // Bundle.get returns the boxed value, which Field.set unboxes again for primitive fields.
        for (CharSequence element : elements) {
            if (!TextUtils.isEmpty(element)) {
                Object value = savedInstanceState.get((String) element);
                writeFieldValue(object, element, value);
            }
        }
    }

    /**
     * 收集类类中所有字段 value 值
     */
    private static HashMap<String, Object> collectSavedFields(Object object, Class<?> type, HashMap<String, Object> futureSavedData) {
        // Past Object the type becomes null, and that null result replaces the map on the way back
        // up, so only a chain that reaches InstanceStateActivity or InstanceStateFragment yields a
        // map.
        if (type == null) {
            return null;
        }

        if (futureSavedData == null) {
            futureSavedData = new HashMap<>();
        }

        //到达基类时停止收集
        if (type == InstanceStateActivity.class || type == InstanceStateFragment.class) {
            return futureSavedData;
        }

        Field[] fields = type.getDeclaredFields();
        if (!CollectionUtil.isEmpty(fields)) {
            for (Field field : fields) {
                if (!isSavableField(field)) {
                    continue;
                }

                // Prefixing the declaring class keeps a field shadowed in a superclass under its
                // own key.
                String key = buildFieldKey(type, field);
                Object value = readFieldValue(object, field);
                // A field that is null at save time is not written, so on restore it keeps its
                // initialized value.
                if (!TextUtils.isEmpty(key) && value != null) {
                    futureSavedData.put(key, value);
                }
            }
        }

        //父类可用字段值
        futureSavedData = collectSavedFields(object, type.getSuperclass(), futureSavedData);
        return futureSavedData;
    }

    /**
     * 根据类型放入值
     */
    private static void putTypedValue(Bundle outState, String key, Object value) {
        // Example: key "com.a.B|count|int" gives TYPE_INT, and the boxed Integer is unboxed for
        // putInt.
        String type = resolveTypeTag(key);
        if (outState == null) {
            return;
        }

        if (TYPE_INT.equals(type)) {
            outState.putInt(key, (int) value);
        } else if (TYPE_LONG.equals(type)) {
            outState.putLong(key, (long) value);
        } else if (TYPE_FLOAT.equals(type)) {
            outState.putFloat(key, (float) value);
        } else if (TYPE_DOUBLE.equals(type)) {
            outState.putDouble(key, (double) value);
        } else if (TYPE_BOOLEAN.equals(type)) {
            outState.putBoolean(key, (boolean) value);
        } else if (TYPE_SERIALIZABLE.equals(type)) {
            outState.putSerializable(key, (Serializable) value);
        } else {
            Log.e("InstanceStateActivity", "不支持存储类型：" + key);
        }
    }

    private static boolean isSavableField(Field field) {
        if (field == null) {
            return false;
        }

        Class<?> type = null;

        Type genericType = field.getGenericType();
        // A parameterized declaration such as ArrayList<String> is judged by its raw class.
        if (genericType instanceof ParameterizedType) {
            genericType = ((ParameterizedType) genericType).getRawType();
        }

        if (genericType instanceof Class<?>) {
            type = (Class<?>) genericType;
        } else {
            // Type variables and generic arrays are not Class objects and are rejected.
            return false;
        }

        // Boxed wrappers pass through the Serializable check; among primitives only int, long,
        // double, float and boolean pass, since primitive classes are not Serializable.
        if (field.isAnnotationPresent(SavedInstance.class)
                && (Serializable.class.isAssignableFrom(type) || type.getSimpleName().equals(TYPE_INT)
                || type.getSimpleName().equals("java.lang.Integer")
                || type.getSimpleName().equals(TYPE_LONG)
                || type.getSimpleName().equals("java.lang.Long")
                || type.getSimpleName().equals(TYPE_DOUBLE)
                || type.getSimpleName().equals("java.lang.Double")
                || type.getSimpleName().equals(TYPE_FLOAT)
                || type.getSimpleName().equals("java.lang.Float")
                || type.getSimpleName().equals(TYPE_BOOLEAN)
                || type.getSimpleName().equals("java.lang.Boolean"))) {
            return true;
        }

        return false;
    }

    /**
     * 根据字段名生成 key
     */
    private static String buildFieldKey(Class<?> type, Field field) {
        String key = null;
        if (type != null && field != null) {
            Class<?> fieldType = null;

            Type genericType = field.getGenericType();
            if (genericType instanceof ParameterizedType) {
                genericType = ((ParameterizedType) genericType).getRawType();
            }

            if (genericType instanceof Class<?>) {
                fieldType = (Class<?>) genericType;
            }

            // Example: int count in com.a.B gives "com.a.B|count|int", while a String or Integer
            // field gives "com.a.B|name|java.io.Serializable"; a primitive Class prints as its
            // bare name.
            key = fieldType != null && Serializable.class.isAssignableFrom(fieldType) ? (type.getName() + "|" + field.getName() + "|" + Serializable.class.getName()) : (type.getName() + "|" + field.getName() + "|" + genericType);
        }

        return key;
    }

    private static String resolveTypeTag(String key) {
        // Relies on the three-part key from buildFieldKey; the third part picks the tag and
        // anything unmatched yields null.
        String className = String.valueOf(key).split("\\|")[2];

        String type = null;

        if (TYPE_INT.equals(className) || "java.lang.Integer".equals(className)) {
            type = TYPE_INT;
        } else if (TYPE_LONG.equals(className) || "java.lang.Long".equals(className)) {
            type = TYPE_LONG;
        } else if (TYPE_DOUBLE.equals(className) || "java.lang.Double".equals(className)) {
            type = TYPE_DOUBLE;
        } else if (TYPE_FLOAT.equals(className) || "java.lang.Float".equals(className)) {
            type = TYPE_FLOAT;
        } else if (TYPE_BOOLEAN.equals(className) || "java.lang.Boolean".equals(className)) {
            type = TYPE_BOOLEAN;
        } else if ("java.io.Serializable".equals(className)) {
            type = TYPE_SERIALIZABLE;
        }

        return type;
    }

    private static Object readFieldValue(Object object, Field field) {
        Object value = null;
        if (field != null) {
            field.setAccessible(true);

            try {
                // An IllegalAccessException leaves value null, which the caller treats as nothing
                // to save.
                value = field.get(object);
            } catch (IllegalAccessException e) {

            }

            field.setAccessible(false);
        }

        return value;
    }

    private static void writeFieldValue(Object object, CharSequence element, Object value) {
        String className = String.valueOf(element).split("\\|")[0];
        String fieldName = String.valueOf(element).split("\\|")[1];
        try {
            // Resolving the declaring class from the key lets private fields of superclasses be
            // set on the same object.
            Class<?> type = Class.forName(className);
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
            field.setAccessible(false);
        } catch (ClassNotFoundException e) {
            // Each failure is printed and only that field is skipped; the remaining keys still
            // restore.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
