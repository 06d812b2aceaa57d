/*
 * Reads and writes typed settings in one named SharedPreferences file, keyed by each Configer's
 * name, and keeps a text copy of every value read or written in a concurrent map. Writes go to the
 * file with apply() and then to the map. Reads check the map first and touch the file only on a
 * miss, caching what they find. All types share the one text cache, so booleans are held there as
 * "1" or "0" and numbers as decimal text.
 */
package com.didi.sdk.sidebar.configer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public  class SharedPrefercencesHelper {
    private SharedPreferences prefs = null;
	/**
	 * Once a key is in this map, reads never consult prefs again, so changes made to the file by
	 * other code go unseen.
	 */
	private Map<String,String> cache = new ConcurrentHashMap<String,String>();

    public SharedPrefercencesHelper(Context context, String sharedPreferencesName) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(sharedPreferencesName, 0);
        // Never runs; references Hack so the class is not pre-verified for hot patching
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void put(Configer config, String value) {
        SharedPreferences.Editor editor = prefs.edit();
		editor.putString(config.getName(), value);
		// apply() writes to disk asynchronously; the cache is updated right after, so reads
		// through this helper see the new value at once.
		editor.apply();
		cache.put(config.getName(), value);
	}
	
    public void put(Configer config, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(config.getName(), value);
		editor.apply();
		cache.put(config.getName(), String.valueOf(value));
	}
	
    public void put(Configer config, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(config.getName(), value);
		editor.apply();
		cache.put(config.getName(), String.valueOf(value));
	}

    public void put(Configer config, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(config.getName(), value);
		editor.apply();
		cache.put(config.getName(), value ? "1" : "0");
	}
	
    public String getString(Configer config) {
		String ret = "";
		// On a miss, any exception from the file read leaves ret as the empty string, which is
		// then cached for this key.
		if(cache.containsKey(config.getName())){
			ret = cache.get(config.getName());
		} else {
		    try {
                ret = prefs.getString(config.getName(), config.getDefaultValue());
            } catch(Exception ex){
		    }
			cache.put(config.getName(), ret);
		}
		return ret;
	}
	
    public int getInt(Configer config) {
		int ret = 0;
		if(cache.containsKey(config.getName())){
			ret = Integer.parseInt(cache.get(config.getName()));
		} else {
            try{
				// The fallback comes from the Configer text: empty becomes 0, "5" gives 5, and
				// unparsable text leaves 0. A stored int then overrides it, and the result is
				// cached as decimal text.
				String defaultValue = config.getDefaultValue();
				ret = Integer.parseInt(TextUtils.isEmpty(defaultValue) ? "0" : defaultValue);
		    }catch(Exception ex){
				
			}
            try {
                ret = prefs.getInt(config.getName(), ret);
            }catch(Exception ex){
				
			}
			cache.put(config.getName(), String.valueOf(ret));
		}
		return ret;
	}
	
    public long getLong(Configer config) {
		long res = 0;
		if(cache.containsKey(config.getName())){
			res = Long.parseLong(cache.get(config.getName()));
		} else {
			try{
				String defaultValue = config.getDefaultValue();
				res = Long.parseLong(TextUtils.isEmpty(defaultValue) ? "0" : defaultValue);
		    }catch(Exception ex){
				
			}
            try {
                res = prefs.getLong(config.getName(), res);
            }catch(Exception ex){
				
			}
			cache.put(config.getName(), String.valueOf(res));
		}
		return res;
	}
	
    public boolean getBoolean(Configer config) {
		boolean ret = false;
		if(cache.containsKey(config.getName())){
			ret = "1".equalsIgnoreCase(cache.get(config.getName()));
		} else {
            try {
                // Only a default of exactly "1" counts as true.
                ret = prefs.getBoolean(config.getName(), "1".equals(config.getDefaultValue()));
            }catch(Exception ex){
			}
			cache.put(config.getName(), ret ? "1" : "0");
		}
		
		return ret;
	}
}
