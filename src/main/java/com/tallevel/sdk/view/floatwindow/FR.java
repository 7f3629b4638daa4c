/*
 * Supplies integer view ids for the float window, each taken as the absolute value of a fixed
 * string's hashCode.
 */
package com.tallevel.sdk.view.floatwindow;

public interface FR {

    int rotateImage = R.absValue("rotateImage".hashCode());

    int linearContent = R.absValue("linearContent".hashCode());

    int welfareButton = R.absValue("welfareButton".hashCode());

    int iconLayout = R.absValue("rotateIconLayout".hashCode());

    class R {
        private static int absValue(int value) {
            return value < 0 ? -value : value;
        }
    }
}
