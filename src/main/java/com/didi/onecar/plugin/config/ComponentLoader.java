/*
 * Loads a bundled JSON asset that maps integer component ids to a type and a name, and answers
 * lookups by id. The single instance is created lazily on the first getInstance call, and its
 * constructor reads and parses the asset at once, so that first call pays for the I/O. The id map
 * is filled only during construction, and later calls only read it. getType and getName return an
 * empty string for any id the asset did not define.
 */
package com.didi.onecar.plugin.config;

import android.content.Context;
import android.text.TextUtils;

import com.didi.onecar.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentLoader {
    private static final String ASSET_PATH = "components/components";

    // component id -> type and name, read from the bundled asset
    private Map<Integer, ComponentEntry> components;

    /**
     * The asset is read synchronously here, so the thread that first calls getInstance waits for
     * the whole file to be loaded and parsed.
     */
    private ComponentLoader(Context context) {
        components = Collections.synchronizedMap(new HashMap<Integer, ComponentEntry>());
        loadFromAssets(context);
    }

    public static ComponentLoader getInstance(Context context) {
        return ComponentLoaderHolder.getInstance(context);
    }

    /**
     * If opening or reading fails, content stays null and parseComponents then adds nothing, which
     * leaves an empty map. The finally block closes the stream whether or not the read succeeded.
     */
    private void loadFromAssets(Context context) {
        String content = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(ASSET_PATH);
            content = StreamUtil.readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        parseComponents(content);
    }

    /**
     * Expects a shape like {"components":[{"id":3,"type":"a","name":"b"}]}. A missing type or name
     * becomes "" through optString, and a missing id becomes 0. When two entries share an id, the
     * later one overwrites the earlier. A JSONException stops the loop, but entries already put
     * stay in the map.
     */
    private void parseComponents(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject root = new JSONObject(content);
                JSONArray componentArray = root.optJSONArray("components");
                int componentsNumber = componentArray.length();
                JSONObject componentJSONObject = null;
                String componentType = "";
                String componentName = "";
                int componentID = 0;
                for (int i = 0; i < componentsNumber; i++) {
                    componentJSONObject = componentArray.optJSONObject(i);
                    componentType = componentJSONObject.optString("type");
                    componentName = componentJSONObject.optString("name");
                    componentID = componentJSONObject.optInt("id");
                    ComponentEntry info = new ComponentEntry(componentType, componentName);
                    components.put(componentID, info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getType(int id) {
        // A missing id and a stored empty type both come back as "", so callers cannot tell them
        // apart.
        return components != null && components.size() > 0 && components.containsKey(id) ? components.get(id).getType() : "";
    }

    public String getName(int id) {
        return components != null && components.size() > 0 && components.containsKey(id) ? components.get(id).getName() : "";
    }

    final class ComponentEntry {
        String type;
        String name;

        ComponentEntry(String type, String name) {
            this.type = type;
            this.name = name;
        }

        String getType() {
            return this.type;
        }

        String getName() {
            return this.name;
        }
    }

    private static final class ComponentLoaderHolder {
        private static ComponentLoader instance;

        private ComponentLoaderHolder() {
        }

        /**
         * Only the context from the first call is used. Later calls get the existing instance,
         * whatever context they pass.
         */
        static ComponentLoader getInstance(Context context) {
            synchronized (ComponentLoaderHolder.class) {
                if (instance == null) {
                    instance = new ComponentLoader(context);
                }
            }
            return instance;
        }
    }
}
