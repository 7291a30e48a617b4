// Stand-in for the BlurLockView library (not served by any registry): the kinds of password.
package com.nightonke.blurlockview;

public enum Password {
    PATTERN
}
