/*
 * In-memory display state for one saved-device row: its check box view and whether it is checked.
 */
package com.valvaria.allinapp;

import android.widget.CheckBox;

class device_display_type {
    public CheckBox check_box = null;
    public boolean isChecked = false;

    device_display_type() {
    }
}
