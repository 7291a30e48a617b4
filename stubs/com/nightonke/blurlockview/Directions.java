// Stand-in for the BlurLockView library (not served by any registry): where the view comes in from.
package com.nightonke.blurlockview;

public class Directions {
    public enum ShowType {
        FROM_BOTTOM_TO_TOP
    }
}
