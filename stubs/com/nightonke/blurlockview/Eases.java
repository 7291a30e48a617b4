// Stand-in for the BlurLockView library (not served by any registry): easing of the show animation.
package com.nightonke.blurlockview;

public class Eases {
    public enum EaseType {
        EaseInBack
    }
}
