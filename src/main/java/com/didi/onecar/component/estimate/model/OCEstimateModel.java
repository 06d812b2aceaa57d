/*
 * Serializable data for one estimate entry: a type, a title with a title color resource, estimate
 * text, a list of bottom entries, a cut string, a left icon resource and an UP, DOWN or UNKNOWN
 * marker. The ICON_DYNAMIC constants collect six icon resource ids, in normal, selected and gray
 * variants, each with and without DOWN.
 */
package com.didi.onecar.component.estimate.model;

import com.garmetro.guarana.R;

import java.io.Serializable;
import java.util.List;

public class OCEstimateModel implements Serializable{

    public long type;
    public int leftRes;

    public static final int ICON_DYNAMIC_NORMAL = R.mipmap.oc_form_icon_dynamic_normal;

    public static final int ICON_DYNAMIC_SELECTED = R.mipmap.oc_form_icon_dynamic_selected;

    public static final int ICON_DYNAMIC_GRAY = R.mipmap.oc_form_icon_dynamic_gray;

    public static final int ICON_DYNAMIC_DOWN = R.mipmap.oc_form_icon_dynamic_down;

    public static final int ICON_DYNAMIC_DOWN_SELECTED = R.mipmap.oc_form_icon_dynamic_down_selected;

    public static final int ICON_DYNAMIC_DOWN_GRAY = R.mipmap.oc_form_icon_dynamic_down_gray;

    public static final String SEPARATOR = ";";

    public CharSequence titleText;
    public int titleColorRes = -1;
    public CharSequence estimateText;
    public List<OCEstimateBottomModel> bottomModelList;
    public String bottomCutString;

    public LeftResModel leftResModel;

    public enum LeftResModel {
        UP, DOWN, UNKNOWN
    }

}
