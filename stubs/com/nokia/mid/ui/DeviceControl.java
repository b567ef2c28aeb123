/*
 * Stand-in for the lights control of Nokia's UI API, which no registry serves: the phone in the
 * emulator has no lights, so setting them does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
