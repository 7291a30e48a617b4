package com.seltatec.whatsapplocker.utils;

public class Constants {
    public static final String APPLOCK_PREFERENCE = "AppLockPreference";
    // Intruder photos taken since the last unlock, and their paths as read back at the unlock.
    public static int INTRUDER_PHOTO_COUNT = 0;
    public static String[] INTRUDER_PHOTOS;
}
