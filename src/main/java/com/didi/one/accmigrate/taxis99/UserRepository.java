package com.didi.one.accmigrate.taxis99;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import java.util.NoSuchElementException;

/**
 * The repository to manage the user's account information
 */
public class UserRepository {

    private final UserDao userDao;

    public UserRepository(Context context) {
        userDao = new UserDao(context);
    }

    // Use this constructor only in tests
    @VisibleForTesting
    public UserRepository(Context context, UserDao userDao) {
        this.userDao = userDao;
    }

    /**
     * Method to get the user's information
     * @return the user's info or null if there is no account
     */
    public UserInfo getUserInfo() {
        Long id = userDao.getId();
        String uuid = null;
        // A missing or empty installation file throws, and that counts as no uuid. The checks
        // below then return null.
        try {
            uuid = userDao.getUuid();
        } catch (NoSuchElementException ignored) {
        }
        // Both parts must be valid. A valid id without a uuid gives null, never a partial
        // UserInfo.
        if(isValidId(id) && isValidUuid(uuid)) {
            return new UserInfo(id, uuid);
        } else {
            return null;
        }
    }

    /**
     * Method to verify if the id of the user is valid
     */
    public Boolean isValidId(Long id) {
        // Zero and negative ids count as no account.
        return id != null && id > 0;
    }

    /**
     * Method to verify if the user's uuid is valid
     */
    public Boolean isValidUuid(String uuid) {
        return uuid != null && !"".equals(uuid);
    }
}
