package com.didi.one.accmigrate;

import com.didi.one.accmigrate.model.MigrateMsg;

/**
 * Result of a migration login: the server's message on success, the error number otherwise.
 */
public interface MigrateListener {
    void onSuccess(MigrateMsg msg);

    void onFailed(int errNo);
}
