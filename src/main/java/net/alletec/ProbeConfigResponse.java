/*
 * Tagged wire record under tags 0 to 6. It holds a name, a version, a map of ProbeItem entries,
 * optional ProbeSettings and ProbeConfigMessage, and two private maps (one of strings, one of byte
 * arrays). readFrom passes the reader lazily built static sample objects for the map and struct
 * fields. writeTo always emits tags 0 to 2 and emits the rest only when non-null.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

import java.util.HashMap;
import java.util.Map;

public final class ProbeConfigResponse
extends WireStruct {
    /**
     * Static samples shared by every instance. Each is created on the first readFrom that needs it
     * and only passed to the reader afterwards.
     */
    private static Map defaultItems;
    private static ProbeSettings defaultSettings;
    private static ProbeConfigMessage defaultConfig;
    private static Map defaultTags;
    private static Map defaultBlobs;
    private String name;
    private int version;
    public Map items;
    public ProbeSettings settings;
    public ProbeConfigMessage config;
    private Map tags;
    private Map blobs;

    public ProbeConfigResponse() {
        this.name = "";
        this.version = 0;
        this.items = null;
        this.settings = null;
        this.config = null;
        this.tags = null;
        this.blobs = null;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public final void readFrom(WireReader jceInput) {
        // Tags 0 to 2 are read with the flag true and tags 3 to 6 with false, matching writeTo,
        // which always writes 0 to 2.
        this.name = jceInput.readString(0, true);
        this.version = jceInput.read(this.version, 1, true);
        if (defaultItems == null) {
            // The sample map gets one entry, an empty key mapped to a new ProbeItem; tags 5 and 6
            // use the same one-entry pattern.
            defaultItems = new HashMap();
            ProbeItem item = new ProbeItem();
            defaultItems.put("", item);
        }
        this.items = jceInput.read(defaultItems, 2, true);
        if (defaultSettings == null) {
            defaultSettings = new ProbeSettings();
        }
        this.settings = jceInput.read(defaultSettings, 3, false);
        if (defaultConfig == null) {
            defaultConfig = new ProbeConfigMessage();
        }
        this.config = jceInput.read(defaultConfig, 4, false);
        if (defaultTags == null) {
            defaultTags = new HashMap();
            defaultTags.put("", "");
        }
        this.tags = jceInput.read(defaultTags, 5, false);
        if (defaultBlobs == null) {
            defaultBlobs = new HashMap();
            // Sample blob value is a one-byte array holding zero, under an empty key.
            byte[] emptyBlob = new byte[1];
            emptyBlob[0] = 0;
            defaultBlobs.put("", emptyBlob);
        }
        this.blobs = jceInput.read(defaultBlobs, 6, false);
    }

    @Override
    public final void writeTo(WireWriter jceOutput) {
        jceOutput.write(this.name, 0);
        jceOutput.write(this.version, 1);
        // items is written even when null; only tags 3 to 6 are checked for null.
        jceOutput.write(this.items, 2);
        if (this.settings != null) {
            jceOutput.write(this.settings, 3);
        }
        if (this.config != null) {
            jceOutput.write(this.config, 4);
        }
        if (this.tags != null) {
            jceOutput.write(this.tags, 5);
        }
        if (this.blobs != null) {
            jceOutput.write(this.blobs, 6);
        }
    }
}
