/*
 * Holds one card entry: its view, an integer id, a selection flag and an untyped payload. The
 * payload is a config object or a form name. The presenters pass these items to the view's data
 * methods.
 */
package com.didi.onecar.component.scrollcard.model;

import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.card.MisCardConfig;

public class ScrollCardItem {

    public static final int TYPE_NORMAL = 9;

    public static final int TYPE_EXPANDED = 10;

    public static final int TYPE_LOCKED = 11;

    public static final int TYPE_FLOATING = 12;

    public View view;

    public int id;

    public boolean selected = false;

    public Object data;

    public static final int DEFAULT_ID = 1000;

    public static int idBase = 2000;

    public static int defaultIdBase = 1000;

    /**
     * Stores the arguments as given; view may be null, as create passes it.
     */
    public ScrollCardItem(Object data, View view, int id) {
        this.view = view;
        this.id = id;
        this.data = data;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Derives id as idBase plus the name's hash, so "a" (hash 97) gives 2000 + 97 = 2097. A large
     * hash wraps in int arithmetic. A null name throws before anything is stored. The view stays
     * null.
     */
    public ScrollCardItem(String formName) {
        this.id = idBase + formName.hashCode();
        this.data = formName;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static ScrollCardItem create(MisCardConfig data, int id){

        return new ScrollCardItem(data, null, id);
    }


    /**
     * Delegates to Object's identity hash, and equals is not overridden, so two items with equal
     * ids are still distinct in hash-based collections.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
