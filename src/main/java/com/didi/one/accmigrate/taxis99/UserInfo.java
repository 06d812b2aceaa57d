package com.didi.one.accmigrate.taxis99;

/**
 * Class to hold the id of the user and the current installation's uuid
 */
public class UserInfo {
    /**
     * Either field may be null here. Only UserRepository checks both before building one.
     */
    public final Long id;
    public final String uuid;

    public UserInfo(Long id, String uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
