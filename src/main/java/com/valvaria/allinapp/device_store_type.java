/*
 * Serializable record of one saved device, written as part of dev_store_element_type's file; the
 * nickname starts out equal to the device name.
 */
package com.valvaria.allinapp;

import java.io.Serializable;

class device_store_type  implements Serializable {
    public String dev_name;
    public String nick_name;
    public String dev_addr;

    device_store_type(String name, String addr) {
        dev_name = name;
        nick_name = name;
        dev_addr = addr;
    }
}
