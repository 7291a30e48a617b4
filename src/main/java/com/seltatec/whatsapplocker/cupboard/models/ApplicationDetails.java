package com.seltatec.whatsapplocker.cupboard.models;

/**
 * A locked app: its package name, when it was last unlocked and whether its screen is unlocked.
 */
public class ApplicationDetails {
    public Long _id;
    public String appPackageName;
    public long lastTimeUsed;
    public boolean isScreenUnlocked;
}
