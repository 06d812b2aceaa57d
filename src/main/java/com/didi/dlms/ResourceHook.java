/*
 * Holds the latest override maps and installs hooks on AssetManager so resource lookups return
 * those overrides in place of packaged values. The first getInstance call keeps its Context and
 * installs four after-hooks. Each hook reads stringCache or arrayCache under the current process
 * name and, when an entry matches the requested id or cookie and index, replaces the returned
 * value. setStrings and setStringArrays swap in new maps and fill in the ids each entry needs in
 * order to be matched, so the hooks see overrides only after those setters run.
 */
package com.didi.dlms;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.didi.hotpatch.Hack;
import com.pridatra.hook.javahook.HookManager;
import com.pridatra.hook.javahook.MethodCallback;
import com.pridatra.hook.javahook.MethodHookParam;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Resource hook <br/>
 */

class ResourceHook {

    /**
     * Created lazily and never reset, so the Context of the first caller is kept for the life of
     * the process.
     */
    private static ResourceHook instance;
    /**
     * Keyed by the string the hooks compare with the process name; entries are matched by mResId
     * in getResourceText and by mCookie and mIndex in getPooledStringForCookie.
     */
    private HashMap<String, ArrayList<StringResourceModel>> stringCache = new HashMap<>();
    private HashMap<String, ArrayList<DlmsConfig>> arrayCache = new HashMap<>();
    private Context context;

    private ResourceHook(Context context) {
        this.context = context;
        hookResourceGetters();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Synchronized so concurrent first calls cannot install the hooks twice; later calls ignore
     * their context argument.
     */
    static synchronized ResourceHook getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHook(context);
        }
        return instance;
    }

    void setStrings(HashMap<String, ArrayList<StringResourceModel>> strings) {
        stringCache.clear();
        stringCache.putAll(strings);
        // Ids are resolved after the cache is replaced, because the hooks compare against mResId,
        // mCookie and mIndex, which the parser leaves unset.
        applyToCurrentProcess();
    }

    /**
     * Replaces all array overrides, then resolves the R.array id of each entry for the current
     * process so the hooks can match it. An entry whose field is not found keeps mResId 0.
     */
    void setStringArrays(HashMap<String, ArrayList<DlmsConfig>> stringArrays) {
        arrayCache.clear();
        arrayCache.putAll(stringArrays);
        // Only the list whose key equals the process name exactly is resolved here, while
        // applyToCurrentProcess compares keys ignoring case.
        ArrayList<DlmsConfig> arrays = arrayCache.get(AppInfo.getInstance().getProcessName(context));
        if (arrays != null) {
            for (DlmsConfig arrayModel : arrays) {
                try {
                    // Reads the static int from the package's generated R$array class; for package
                    // com.x and name colors this is com.x.R$array.colors.
                    arrayModel.mResId = Class.forName(arrayModel.mPackageName + ".R$array")
                            .getDeclaredField(arrayModel.mName).getInt(null);
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All four hooks run after the original method, so the original still executes and its result
     * is replaced only when a match is found.
     */
    private void hookResourceGetters() {
        try {
            HookManager.findAndHookMethod(AssetManager.class, "getResourceText", int.class,
                    new MethodCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            super.afterHookedMethod(param);
                            // args[0] is the resource id; an entry matches only if
                            // resolveResourceId filled in its mResId and its value is non-empty,
                            // otherwise the original text stays.
                            int resId = (int) param.args[0];
                            String processName = AppInfo.getInstance().getProcessName(context);

                            if (!stringCache.isEmpty() && stringCache.containsKey(processName)) {
                                ArrayList<StringResourceModel> dlmsArray = stringCache.get(processName);
                                // Because of the break, the first matching entry wins and later
                                // duplicates in the list are never consulted.
                                for (StringResourceModel stringModel : dlmsArray) {
                                    if (stringModel.mResId == resId) {
                                        if (!TextUtils.isEmpty(stringModel.mValue)) {
                                            param.setResult(stringModel.mValue);
                                            break;
                                        }
                                    }
                                }
                            }
                            new Exception().printStackTrace();
                        }
                    });
            HookManager.findAndHookMethod(AssetManager.class, "getPooledStringForCookie", int.class, int.class,
                    new MethodCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            // Strings read through the string pool are matched by the cookie and
                            // pool index captured from getResourceValue, not by resource id, so an
                            // entry whose value lookup failed is not updated for this hook.
                            int mCookie = (int) param.args[0];
                            int mIndex = (int) param.args[1];
                            String processName = AppInfo.getInstance().getProcessName(context);

                            if (!stringCache.isEmpty() && stringCache.containsKey(processName)) {
                                ArrayList<StringResourceModel> dlmsArray = stringCache.get(processName);
                                for (StringResourceModel stringModel : dlmsArray) {
                                    Log.e("resource", "getPooledStringForCookie cookie: " + mCookie
                                            + " id:" + mIndex + " stringModel.mCookie:" + stringModel.mCookie
                                            + " stringModel.mIndex:" + stringModel.mIndex);
                                    if (stringModel.mCookie == mCookie && stringModel.mIndex == mIndex) {
                                        if (!TextUtils.isEmpty(stringModel.mValue)) {
                                            param.setResult(stringModel.mValue);
                                            break;
                                        }
                                    }
                                }
                            }
                            new Exception().printStackTrace();
                        }
                    });
            HookManager.findAndHookMethod(AssetManager.class, "getResourceStringArray", int.class,
                    new MethodCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            int resId = (int) param.args[0];
                            String processName = AppInfo.getInstance().getProcessName(context);

                            // The whole String[] of the first matching entry becomes the result;
                            // an entry with an empty array lets the loop move on to the next one.
                            if (!arrayCache.isEmpty() && arrayCache.containsKey(processName)) {
                                ArrayList<DlmsConfig> dlmsArray = arrayCache.get(processName);
                                for (DlmsConfig stringModel : dlmsArray) {
                                    if (stringModel.mResId == resId) {
                                        if (stringModel.mValues.length > 0) {
                                            param.setResult(stringModel.mValues);
                                            break;
                                        }
                                    }
                                }
                            }
                            new Exception().printStackTrace();
                        }
                    });
            HookManager.findAndHookMethod(AssetManager.class, "getResourceTextArray", int.class,
                    new MethodCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            // Same matching as the string-array hook, so both array getters return
                            // the same String[] for an overridden id.
                            int resId = (int) param.args[0];
                            String processName = AppInfo.getInstance().getProcessName(context);

                            if (!arrayCache.isEmpty() && arrayCache.containsKey(processName)) {
                                ArrayList<DlmsConfig> dlmsArray = arrayCache.get(processName);
                                for (DlmsConfig stringModel : dlmsArray) {
                                    if (stringModel.mResId == resId) {
                                        if (stringModel.mValues.length > 0) {
                                            param.setResult(stringModel.mValues);
                                            break;
                                        }
                                    }
                                }
                            }
                            new Exception().printStackTrace();
                        }
                    });

            // The hooks are registered first and then started; any exception during setup is
            // logged here and the constructor still completes.
            HookManager.startHooks(context);
        } catch (Exception e) {
            Log.e("panda", "", e);
        }
    }

    /**
     * Resolves ids only for entries under the key matching the current process name, ignoring
     * case; entries under other keys keep unresolved ids.
     */
    protected void applyToCurrentProcess() {
        if (!stringCache.isEmpty()) {
            for (String startName : stringCache.keySet()) {
                if (startName.equalsIgnoreCase(AppInfo.getInstance().getProcessName(context))) {
                    for (StringResourceModel stringModel : stringCache.get(startName)) {
                        resolveResourceId(stringModel);
                    }
                }
            }
        }
    }

    private void resolveResourceId(StringResourceModel stringModel) {
        try {
            // The name is looked up in the package's generated R$string class, for example
            // com.x.R$string.title for package com.x and name title.
            Class<?> clazz = Class.forName(stringModel.mPackageName + ".R$string");
            Field field = clazz.getDeclaredField(stringModel.mName);
            int resId = field.getInt(clazz);
            stringModel.mResId = resId;
            Method method = AssetManager.class.getDeclaredMethod("getResourceValue", int.class,
                    int.class, TypedValue.class, boolean.class);
            method.setAccessible(true);
            TypedValue typedValue = new TypedValue();
            // getResourceValue is non-public, so it is reached by reflection with density 0 and
            // resolveRefs true; for a string value, the TypedValue's assetCookie and data give the
            // cookie and string pool index used by the pooled-string hook.
            boolean resolved = (boolean) method.invoke(context.getAssets(), resId, 0, typedValue, true);
            // If the value cannot be resolved, only mResId is set, so the entry can still match in
            // getResourceText but not in the pooled-string hook.
            if (resolved) {
                stringModel.mCookie = typedValue.assetCookie;
                stringModel.mIndex = typedValue.data;
                Log.e("resource", "parseString sm.mResId: "
                        + stringModel.mResId + " sm.mCookie:" + stringModel.mCookie + " sm.mIndex:" + stringModel.mIndex);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
