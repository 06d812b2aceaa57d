/*
 * Registers this database with the SPI as the IDB entry, identified by the business id "framework"
 * and reporting schema version 1.
 */
package com.didi.sdk.config.commonconfig.db;

import com.didi.hotpatch.Hack;
import com.didi.sdk.ormlitelibrary.IDB;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IDB.class)
public class CommonDB implements IDB {

    public CommonDB() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getBusinessId() {
        return "framework";
    }

    @Override
    public int getDBVersion() {
        return 1;
    }
}
