/*
 * Callback that receives either a resolved file with its text-or-binary type, or an error code and
 * message.
 */
package com.didi.onehybrid.resource;

import java.io.File;

public interface IGetResourceListener {

    public static final int TEXT_FILE = 0;
    public static final int BINARY_FILE = 1;

    void onSuccess(File file, int fileType);

    void onFail(int errno, String errmsg);
}
