/*
 * Contract for a device switcher: start with an updater, select a device and get a boolean back,
 * then stop.
 */
package unnamed;

public interface AudioDeviceSwitcher {
    void start(AudioDeviceUpdater audioDeviceUpdater);

    boolean selectDevice(AudioDevice audioDevice);

    void stop();
}
