/*
 * Collects form field names in insertion order, plus a separate list of names marked required; the
 * add methods chain by returning this. The two lists are independent: addRequiredName does not add
 * to names, and removeName leaves requiredNames untouched. Duplicates are kept, and each remove
 * drops only the first matching entry.
 */
package com.didi.onecar.component.newform;

import java.util.LinkedList;
import java.util.List;

public class FormFieldNames {
    private List<String> names = new LinkedList<>();
    private List<String> requiredNames = new LinkedList<>();

    public List<String> getNames() {
        return names;
    }

    public List<String> getRequiredNames() {
        return requiredNames;
    }

    public boolean isNamesEmpty() {
        return names.size() == 0;
    }

    public boolean isRequiredNamesEmpty() {
        return requiredNames.size() == 0;
    }

    public FormFieldNames addName(String name) {
        names.add(name);
        return this;
    }

    /**
     * The only adder that can write to both lists, and it does so only when required is true.
     */
    public FormFieldNames addNameWithRequired(String name, boolean required) {
        names.add(name);
        if (required) {
            requiredNames.add(name);
        }
        return this;
    }

    public FormFieldNames addRequiredName(String requiredName) {
        requiredNames.add(requiredName);
        return this;
    }

    public FormFieldNames removeName(String name) {
        names.remove(name);
        return this;
    }

    public FormFieldNames removeRequiredName(String requiredName) {
        requiredNames.remove(requiredName);
        return this;
    }
}
