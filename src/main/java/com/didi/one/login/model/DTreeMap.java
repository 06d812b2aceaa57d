/*
 * A sorted string map that copies its own instance fields into itself. putAll reads the fields
 * declared by the runtime class by reflection and stores each under its field name as a string, so
 * entries come back in key order.
 */
package com.didi.one.login.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public class DTreeMap extends TreeMap<String,String>{

    public void putAll() {

        Field[] fields = this.getClass().getDeclaredFields();

        for (Field field : fields) {
            try {
                if(field.getName().equals("$change")){
                    continue;
                }
                if(Modifier.isStatic(field.getModifiers())){
                    continue;
                }
                field.setAccessible(true);
                Object object = field.get(this);
                // Non-string values go through String.valueOf, so a null field is stored as the
                // text "null".
                if(!(object instanceof  String)){
                    object= String.valueOf(object);
                }
                put(field.getName(), (String) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
