package com.didi.one.accmigrate.taxis99;

import android.content.Context;
import android.database.Cursor;

import java.util.NoSuchElementException;

/**
 * Gets the id of the user on the database and the uuid of the user on the installation file
 *
 */
public class UserDao extends AbstractDao {
    private final InstallationStore installationStore;

    private interface UserKeys {
        String USER_ID_COLUMN = "userId";
        String TABLE_ID_KEY = "tableId";
    }

    private static final String TABLE_NAME = "User";

    public UserDao(Context context){
        super(context,TABLE_NAME);
        // The uuid comes from the installation file, not from the database.
        installationStore = new InstallationStore(context);
    }

    /**
     * Method to request the id of the user on the database
     * @return the id or null if there is no user on the database
     */
    public Long getId() {
        // Only the row whose tableId is 1 is read. query yields null when that row is missing, the
        // table or database is absent, or the read throws.
        return query(new String[]{UserKeys.USER_ID_COLUMN},
                UserKeys.TABLE_ID_KEY+"=?",
                new String[]{String.valueOf(1)},
                null,
                null,
                null,
                new RowMapper<Long>() {
                    @Override
                    public Long readRow(final Cursor cursor) {
                        return readId(cursor);
                    }

                    // The cursor arrives already on the first row. An unknown column index makes
                    // getLong throw, which query turns into null.
                    public Long readId(final Cursor cursor) {
                        return cursor.getLong(cursor.getColumnIndex(UserKeys.USER_ID_COLUMN));
                    }
                });
    }

    /**
     * Method to request the uuid stored on the installation file
     * @return the uuid
     * @throws NoSuchElementException if there is no installation file on the device
     */
    public String getUuid() throws NoSuchElementException {
        return installationStore.getInstallationId();
    }
}
