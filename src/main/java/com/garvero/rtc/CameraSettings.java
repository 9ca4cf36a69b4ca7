package com.garvero.rtc;

/**
 * Which camera API the call screen may use. Camera2 is used when the device supports it, as the
 * call stack's VideoCapturerBuilder does.
 */
public class CameraSettings {
    public static boolean camera2Enabled = true;
    public static boolean camera2Allowed = true;
}
