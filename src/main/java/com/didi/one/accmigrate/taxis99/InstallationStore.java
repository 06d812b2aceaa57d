package com.didi.one.accmigrate.taxis99;

import android.content.Context;

import java.util.NoSuchElementException;

/**
 * Class to manage the application installation
 */
class InstallationStore {
    private final FileReader2 fileReader;

    interface InstallationKeys {
        String FILE_NAME = "INSTALLATION";
    }

    InstallationStore(Context context) {
        fileReader = new FileReader2(context);
    }

    /**
     * Method to request the installation's uuid from file system
     * @return the uuid
     * @throws NoSuchElementException if there is no installation file
     */
    String getInstallationId() throws NoSuchElementException {
        String string = fileReader.readFile(InstallationKeys.FILE_NAME);
        // An empty file counts the same as a missing one, so callers get only non-empty text. The
        // content is returned untrimmed.
        if(string == null || "".equals(string)) {
            throw new NoSuchElementException("There is no installation file on the device");
        }
        return string;
    }
}
