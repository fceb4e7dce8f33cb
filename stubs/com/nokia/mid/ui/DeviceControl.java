/*
 * Stand-in for the Nokia UI API's DeviceControl (a device MicroEmulator lacks).
 * Only the two calls MoPo makes; each prints what the phone would do.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights " + num + " " + level);
    }

    public static void startVibra(int freq, long duration) {
        System.out.println("DeviceControl.startVibra " + freq + " " + duration);
    }
}
