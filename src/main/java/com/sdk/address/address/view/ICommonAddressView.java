package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * The common-address (home, company) page as its presenter sees it.
 */
public interface ICommonAddressView extends IView {

    /**
     * A null or empty list leaves both rows as placeholders.
     */
    void updateCommonAddress(ArrayList<RpcCommonPoi> pois);
}
