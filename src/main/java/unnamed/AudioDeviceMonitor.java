/*
 * Watches the system's audio output devices and turns them into the app's AudioDevice kinds. start
 * stores a listener and registers this object with the AudioManager, so added and removed
 * callbacks arrive on the given handler. Each callback maps the raw device infos through toDevice,
 * drops those it cannot map, removes duplicates and hands each remaining device to the listener.
 * hasDevice answers on demand by scanning the current outputs. stop unregisters and clears the
 * listener, after which no further event reaches it.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class AudioDeviceMonitor extends AudioDeviceCallback implements AudioDeviceCallbackSource {
    public final AudioManager audioManager;
    /**
     * Null until start and again after stop; both callbacks check it before every delivery, so
     * events arriving while it is null are dropped.
     */
    public AudioDeviceListener listener;
    public final Handler handler;

    public AudioDeviceMonitor(AudioManager audioManager, Handler handler) {
        this.audioManager = audioManager;
        this.handler = handler;
    }

    // Device types: 7/8 Bluetooth SCO/A2DP, 26/27 BLE headset/speaker, 3/4/22 wired or USB headset, 1 earpiece, 2 speaker
    public static AudioDevice toDevice(AudioDeviceInfo adi) {
        // Bluetooth results keep the product name and the other kinds carry no data. Every type
        // not listed gives null, so callers must skip null. The BLE types are recognized only on
        // API level 31 or higher and give null below it.
        if (adi.getType() == 7 || adi.getType() == 8) {
            return new BluetoothDevice(adi.getProductName().toString());
        } else if (Build.VERSION.SDK_INT >= 31 && (adi.getType() == 26 || adi.getType() == 27)) {
            return new BluetoothDevice(adi.getProductName().toString());
        } else if (adi.getType() == 3 || adi.getType() == 4 || adi.getType() == 22) {
            return new HeadsetDisconnectEvent();
        } else if (adi.getType() == 1) {
            return new EarpieceDevice();
        } else if (adi.getType() == 2) {
            return new SpeakerphoneItem();
        } else {
            return null;
        }
    }

    @Override
    public void start(AudioDeviceListener listener) {
        this.listener = listener;
        // The listener is set before registering, so a callback that arrives right after
        // registration already finds it.
        audioManager.registerAudioDeviceCallback(this, handler);
    }

    @Override
    public boolean hasDevice(AudioDevice device) {
        // Asks for output devices only (GET_DEVICES_OUTPUTS) and returns true at the first output
        // of the requested kind; an empty list gives false. Type 22 counts as wired only on API 26
        // or higher, while toDevice maps it at any level.
        for (AudioDeviceInfo adi : audioManager.getDevices(2)) {
            if (device instanceof BluetoothDevice) {
                if (adi.getType() == 7 || adi.getType() == 8) {
                    return true;
                } else if (Build.VERSION.SDK_INT >= 31 && (adi.getType() == 26 || adi.getType() == 27)) {
                    return true;
                }
            } else if (device instanceof HeadsetDisconnectEvent) {
                if (adi.getType() == 3 || adi.getType() == 4) {
                    return true;
                } else if (Build.VERSION.SDK_INT >= 26) {
                    if (adi.getType() == 22) {
                        return true;
                    }
                }
            } else if (device instanceof EarpieceDevice) {
                if (adi.getType() == 1) {
                    return true;
                }
            } else if (device instanceof SpeakerphoneItem) {
                if (adi.getType() == 2) {
                    return true;
                }
            } else {
                // Reached only for an AudioDevice of some other class, and only if at least one
                // output exists; false is returned only if throwNoWhenBranch returns.
                AccessibilityActions.throwNoWhenBranch();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        if (addedDevices != null) {
            // Devices are collected into a list first, then toSet merges those that compare equal,
            // so each distinct device is reported once per callback.
            ArrayList arrayList = new ArrayList();
            for (AudioDeviceInfo deviceInfo : addedDevices) {
                AudioDevice device = toDevice(deviceInfo);
                if (device != null) {
                    arrayList.add(device);
                }
            }
            Set<AudioDevice> devices = CollectionsKt.toSet(arrayList);
            if (devices != null) {
                for (AudioDevice audioDevice : devices) {
                    // The field is read again for each device, so if it is null at that moment,
                    // that device is not reported.
                    AudioDeviceListener audioDeviceListener = this.listener;
                    if (audioDeviceListener != null) {
                        audioDeviceListener.onDeviceAdded(audioDevice);
                    }
                }
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);
        if (removedDevices != null) {
            // Same conversion and de-duplication as for added devices, but reported through
            // onDeviceRemoved.
            ArrayList arrayList = new ArrayList();
            for (AudioDeviceInfo deviceInfo : removedDevices) {
                AudioDevice device = toDevice(deviceInfo);
                if (device != null) {
                    arrayList.add(device);
                }
            }
            Set<AudioDevice> devices = CollectionsKt.toSet(arrayList);
            if (devices != null) {
                for (AudioDevice audioDevice : devices) {
                    AudioDeviceListener audioDeviceListener = this.listener;
                    if (audioDeviceListener != null) {
                        audioDeviceListener.onDeviceRemoved(audioDevice);
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        // After unregistering, no new callbacks arrive; clearing the listener also silences a
        // callback that is already running.
        audioManager.unregisterAudioDeviceCallback(this);
        this.listener = null;
    }
}
