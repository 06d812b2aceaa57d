/*
 * Data source for the sidebar: red-point config and the raw config string arrive through RPC
 * callbacks, while operation config is read from cache.
 */
package com.didi.sdk.sidebar;

import com.didi.sdk.sidebar.http.response.MenuRedPointResponse;
import com.didi.sdk.sidebar.model.SideBarConfig;
import com.didi.sdk.store.FetchCallback;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * 获取侧边栏相关数据入口
 */
public interface ISidebarModel {
    void fetchRedPointConfig(final RpcService.Callback<MenuRedPointResponse> callback);
    void getSideBarCfgFromNet(final RpcService.Callback<String> callback);
    void getSideBarOperationFromCache(FetchCallback<SideBarConfig> fetchCallback);
}
