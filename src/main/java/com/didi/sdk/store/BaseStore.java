package com.didi.sdk.store;

import android.content.Context;
import android.os.Parcelable;

import com.didi.sdk.event.Event;
import com.didi.sdk.event.EventDispatcher;
import com.didi.sdk.store.util.ByteUtils;
import com.didi.sdk.store.util.ParcelableUtil;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the app's stores. A store keeps values by key in memory and, with putAndSave/save,
 * in its own files on disk (DiskCache, named after the store), so they outlive the process:
 * getInner reads memory first, then the disk bytes. It also dispatches events to its
 * receivers (registerReceiver, dispatchEvent; see EventReceiver).
 * On disk a String is kept as its UTF-8 bytes, a long as 8 bytes (ByteUtils), a Parcelable as
 * its parcel bytes (ParcelableUtil); read back from disk each comes as byte[].
 */
public class BaseStore extends EventDispatcher {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String name;
    private final ConcurrentHashMap<String, Object> memory = new ConcurrentHashMap<String, Object>();
    private volatile DiskCache disk;
    /** The application context any store was last given; clearAll needs none of its own. */
    private static volatile Context appContext;

    protected BaseStore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private DiskCache disk(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (context == null) {
            context = appContext;
        }
        if (disk == null && context != null) {
            synchronized (this) {
                if (disk == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    disk = new DiskCache(app, name);
                }
            }
        }
        return disk;
    }

    /** Keeps the value in memory only; null removes it. */
    public void put(String key, Object value) {
        if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
    }

    /** The value kept in memory, or null. */
    public Object get(String key) {
        return memory.get(key);
    }

    /** Drops the value from memory; the disk copy stays. */
    public void remove(String key) {
        memory.remove(key);
    }

    public void putAndSave(Context context, String key, String value) {
        putAndSave(context, key, value, value == null ? null : value.getBytes(UTF_8));
    }

    public void putAndSave(Context context, String key, long value) {
        putAndSave(context, key, Long.valueOf(value), ByteUtils.longToBytes(value));
    }

    public void putAndSave(Context context, String key, Parcelable value) {
        putAndSave(context, key, value, value == null ? null : ParcelableUtil.marshall(value));
    }

    public void putAndSave(Context context, String key, byte[] value) {
        putAndSave(context, key, value, value);
    }

    private void putAndSave(Context context, String key, Object value, byte[] bytes) {
        put(key, value);
        DiskCache cache = disk(context);
        if (cache != null) {
            cache.put(key, new DiskCache.DEntry(bytes));
        }
    }

    /** The value in memory, else the bytes on disk (then kept in memory too), else null. */
    public Object getInner(Context context, String key) {
        Object value = memory.get(key);
        if (value != null) {
            return value;
        }
        DiskCache cache = disk(context);
        if (cache == null) {
            return null;
        }
        byte[] data = cache.get(key).data;
        if (data != null) {
            memory.put(key, data);
        }
        return data;
    }

    /** Writes the bytes to disk (and memory). */
    public void save(Context context, String key, byte[] data) {
        save(context, key, new DiskCache.DEntry(data));
    }

    public void save(Context context, String key, DiskCache.DEntry entry) {
        put(key, entry == null ? null : entry.data);
        DiskCache cache = disk(context);
        if (cache != null) {
            cache.put(key, entry);
        }
    }

    /** The disk entry of the key; never null, its data is null when nothing is kept. */
    public DiskCache.DEntry load(Context context, String key) {
        DiskCache cache = disk(context);
        return cache == null ? new DiskCache.DEntry() : cache.get(key);
    }

    /** Removes the key from memory and disk. */
    public void clearAll(String key) {
        memory.remove(key);
        DiskCache cache = disk(null);
        if (cache != null) {
            cache.remove(key);
        }
    }

    /** Deletes the disk file of the key (and its memory copy). */
    public void wipe(String key) {
        clearAll(key);
    }

    public void registerReceiver(Object receiver) {
        register(receiver);
    }

    public void removeReceiver(Object receiver) {
        unregister(receiver);
    }

    public void dispatchEvent(Event event) {
        post(event);
    }
}
