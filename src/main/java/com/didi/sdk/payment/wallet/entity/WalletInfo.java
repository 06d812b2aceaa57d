/*
 * Wallet page data read by Gson: a title, groups of entries under "allEntries", and an ad.
 * getItemUrl maps a position across the groups laid end to end, without spacers, to an entry's
 * url. buildFlatItems makes one display list that has a TYPE_EMPTY spacer before each group and
 * turns off the divider after each group's last entry. The two methods count positions
 * differently, so their indexes do not line up.
 */
package com.didi.sdk.payment.wallet.entity;

import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wallet Info
 */
public class WalletInfo implements Serializable {

    @SerializedName("title")
    public String title;
    @SerializedName("allEntries")
    public ArrayList<ArrayList<WalletItemInfo>> infos;

    @SerializedName("ad")
    public WalletAdInfo adInfo;
    
    /**
     * Running sums of group sizes find the group that holds position. With sizes [2,3] and
     * position 3, the sum 2 does not pass it, the sum 5 does, and the index is 3-(5-3)=1, the
     * second entry of the second group. A negative or too-large position, or null infos, gives "".
     */
    public String getItemUrl(int position) {
        if (infos != null) {
            int sum = 0;
            for (int i = 0; i < infos.size(); i++) {
                sum = sum + infos.get(i).size();
                if (position < sum) {
                    int index = position - (sum - infos.get(i).size());
                    return index < infos.get(i).size() && index >= 0 ? infos.get(i).get(index).url : "";
                }
            }
            return "";
        } else {
            return "";
        }
    }

    public ArrayList<WalletItemInfo> buildFlatItems() {
        if (CollectionUtil.isEmpty(infos)) {
            // Null or empty groups give null rather than an empty list.
            return null;
        }
        ArrayList<WalletItemInfo> flatInfos = new ArrayList<>();
        for (ArrayList<WalletItemInfo> itemInfos : infos) {
            WalletItemInfo groupInfo = new WalletItemInfo();
            groupInfo.setDataType(WalletItemInfo.TYPE_EMPTY);
            flatInfos.add(groupInfo);
            // An empty or null group still leaves its spacer in the list.
            if (CollectionUtil.isEmpty(itemInfos)) {
                continue;
            }
            for (WalletItemInfo itemInfo : itemInfos) {
                if (itemInfo != null) {
                    itemInfo.setShowDivider(true);
                }
                flatInfos.add(itemInfo);
            }
            // The list's last element is this group's last entry, which gets no divider so the
            // group ends cleanly; a null entry is skipped.
            WalletItemInfo lastItem = flatInfos.get(CollectionUtil.size(flatInfos) - 1);
            if (lastItem != null) {
                lastItem.setShowDivider(false);
            }
        }
        return flatInfos;
    }

    @Override
    public String toString() {
        return "WalletInfo{" +
                "infos=" + infos +
                '}';
    }
}
