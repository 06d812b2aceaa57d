package com.tencent.wxop.stat;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): a game account
 * (world, account, level) reported by GameUserEvent.
 */
public class StatGameUser implements Cloneable {
    private String worldName;
    private String account;
    private String level;

    public StatGameUser(String worldName, String account, String level) {
        this.worldName = worldName;
        this.account = account;
        this.level = level;
    }

    public String getWorldName() {
        return worldName;
    }

    public String getAccount() {
        return account;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public StatGameUser clone() {
        return new StatGameUser(worldName, account, level);
    }
}
