package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.common.navigation.data.NaviRoute;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The walking lines found (null when the search could not be made), or why none came.
 */
public interface IDidiWalkLineSearchCallback {

    void onFinishToSearch(ArrayList<NaviRoute> routes);

    void onFailure(IOException e);
}
