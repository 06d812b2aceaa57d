/*
 * Registered as the UpdateManager service provider. It adds platform_type 2, biz_type 1 and the
 * current origin ID to the base request parameters and supplies its launcher drawable as the
 * notification icon.
 */
package com.didi.sdk.sidebar.setup.manager;

import com.didi.product.br.R;
import com.didi.sdk.nation.NationTypeUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;

@ServiceProvider(UpdateManager.class)
public class GuaranaUpdateManager extends UpdateManager {
    @Override
    protected void addExtParams(Map<String, String> map) {
        super.addExtParams(map);
        map.put("platform_type", "2");
        map.put("biz_type", "1");
        map.put("origin_id", NationTypeUtil.getOriginID());
    }

    @Override
    protected int getNoticationResId() {
        return R.drawable.guarana_ic_launcher;
    }
}
