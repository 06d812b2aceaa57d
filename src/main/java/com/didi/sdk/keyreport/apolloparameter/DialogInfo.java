package com.didi.sdk.keyreport.apolloparameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The report dialog's configuration: its texts, the items the user can report and the texts of
 * the details screen.
 */
public class DialogInfo implements Serializable {
    public String report_dialog_title;
    public String report_success_tips;
    public String report_failed_tips;
    public MoreInfo moreInfo = new MoreInfo();
    public List<ItemShowInfo> itemShowInfos = new ArrayList<ItemShowInfo>();

    /** the details screen (MoreInfoActivity) */
    public static class MoreInfo implements Serializable {
        public Detail detail = new Detail();
    }

    public static class Detail implements Serializable {
        public String title;
        public String tips;
        public String description;
        public String button_desc;
    }

    @Override
    public String toString() {
        return "DialogInfo{title=" + report_dialog_title + ", items=" + itemShowInfos + "}";
    }
}
