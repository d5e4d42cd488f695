/*
 * Runnable that applies a volume request to a controller's wrapped player. Kind 0 sets the device
 * volume to the stored value; any other kind treats the value as an adjust direction. Each path
 * does nothing unless one command of its pair is available. When the pair's second command is
 * available, the overload taking an extra argument of 1 is called; otherwise the overload without
 * it is used.
 */
package unnamed;

public final class VolumeAdjustRunnable implements Runnable {
    public final int kind;
    public final VolumeController owner;
    public final int value;

    public VolumeAdjustRunnable(VolumeController owner, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        VolumeController owner = this.owner;
        switch (kind) {
            case 0:
                WrappedPlayer volumePlayer = owner.player;
                // Setting the volume needs command 25 or 33; with only 25, the one-argument
                // setDeviceVolume is used.
                if (volumePlayer.isCommandAvailable(25) || volumePlayer.isCommandAvailable(33)) {
                    if (volumePlayer.isCommandAvailable(33)) {
                        volumePlayer.setDeviceVolume(value, 1);
                        return;
                    } else {
                        volumePlayer.setDeviceVolume(value);
                        return;
                    }
                }
                return;
            default:
                WrappedPlayer player = owner.player;
                // Adjusting needs command 26 or 34.
                if (player.isCommandAvailable(26) || player.isCommandAvailable(34)) {
                    // Directions map as follows: -100 mutes, -1 decreases, 1 increases, 100
                    // unmutes and 101 toggles. For example, 101 with the player muted calls
                    // setDeviceMuted(false).
                    if (value != -100) {
                        if (value != -1) {
                            if (value != 1) {
                                if (value != 100) {
                                    if (value != 101) {
                                        // Any other direction, 0 included, only logs a warning and
                                        // leaves the volume unchanged.
                                        ComposableTraceUtil.warnWithValue(value, "onAdjustVolume: Ignoring unknown direction: ", "VolumeProviderCompat");
                                    } else if (player.isCommandAvailable(34)) {
                                        player.setDeviceMuted(!player.isMuted(), 1);
                                    } else {
                                        player.setDeviceMuted(!player.isMuted());
                                    }
                                } else if (player.isCommandAvailable(34)) {
                                    player.setDeviceMuted(false, 1);
                                } else {
                                    player.setDeviceMuted(false);
                                }
                            } else if (player.isCommandAvailable(34)) {
                                player.increaseDeviceVolume(1);
                            } else {
                                player.increaseDeviceVolume();
                            }
                        } else if (player.isCommandAvailable(34)) {
                            player.decreaseDeviceVolume(1);
                            return;
                        } else {
                            player.decreaseDeviceVolume();
                            return;
                        }
                    } else if (player.isCommandAvailable(34)) {
                        player.setDeviceMuted(true, 1);
                        return;
                    } else {
                        player.setDeviceMuted(true);
                        return;
                    }
                }
                return;
        }
    }
}
