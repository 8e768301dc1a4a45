/*
 * Reports whether a Bluetooth SCO or A2DP device is among the current audio outputs, using an
 * AudioManager looked up once at construction.
 */
package com.draririx.basic.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public class BluetoothAudioChecker {
    private final AudioManager audioManager;

    public BluetoothAudioChecker(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns true at the first matching output device; a missing AudioManager or no match gives
     * false.
     */
    public boolean isBluetoothAudioConnected() {
        if (audioManager != null) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    return true;
                }
            }
        }
        return false;
    }

}
