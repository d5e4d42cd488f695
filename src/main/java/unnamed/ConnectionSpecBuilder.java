/*
 * One mutable holder that serves several roles, chosen by kind: a connection-spec builder with
 * cipher-suite and TLS-version name arrays, a wake-lock or Wi-Fi-lock manager, a codec
 * description, a stage-connection record and an audio-processing pair. Every role reuses the same
 * four slots obj, bool, bool2 and obj2, so what each slot means depends on which constructor ran,
 * and each method only makes sense for its own role. For the builder role, bool marks a
 * non-cleartext spec and must be true before names are set; build() then reads obj and obj2 as the
 * arrays.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import biz.selvitia.app.features.audio.LiveKitStageClient$connect$nextRoom$2;

import livekit.org.webrtc.audio.AudioProcessingComponentOptions;
import livekit.org.webrtc.audio.AudioProcessingMode;

public final class ConnectionSpecBuilder {
    // Set by the constructors; decides which role this instance plays in setHeld() and toString().
    public final int kind;

    public Object obj;

    public boolean bool;

    public boolean bool2;

    public Object obj2;

    /**
     * Kind 2 stores the flag in bool, so only a true flag lets the cipher-suite and TLS setters
     * take names.
     */
    public ConnectionSpecBuilder(boolean flag) {
        this.kind = 2;
        this.bool = flag;
    }

    /**
     * Casts obj and obj2 to String arrays, so it expects the builder role with names either set by
     * the setters or left null.
     */
    public fu0 build() {
        return new fu0(this.bool, this.bool2, (String[]) this.obj, (String[]) this.obj2);
    }

    public void setCipherSuiteNames(String... cipherSuites) {
        if (!this.bool) {
            kd.u("no cipher suites for cleartext connections");
            return;
        }
        if (cipherSuites.length == 0) {
            kd.u("At least one cipher suite is required");
        } else {
            // Cloning keeps later changes to the caller's varargs array from reaching the built
            // spec.
            this.obj = (String[]) cipherSuites.clone();
        }
    }

    /**
     * Lock role: kind 5 manages a wake lock and every other kind a Wi-Fi lock, both via the
     * application context in obj. The lock is created on the first held=true call and kept in
     * obj2; bool records the request, and the lock is acquired only while bool2 is also true. For
     * example, setHeld(true) with bool2 false creates the lock but releases it, while the same
     * call with bool2 true acquires it.
     */
    public void setHeld(boolean held) {
        switch (this.kind) {
            case 5:
                if (held && this.obj2 == null) {
                    PowerManager powerManager = (PowerManager) ((Context) this.obj).getSystemService("power");
                    if (powerManager != null) {
                        // Level 1 is PARTIAL_WAKE_LOCK; turning reference counting off means one
                        // release() undoes any number of acquire() calls from repeated
                        // setHeld(true).
                        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
                        this.obj2 = newWakeLock;
                        newWakeLock.setReferenceCounted(false);
                    } else {
                        // Without a lock the held state is left unchanged.
                        l74.s0("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
                        return;
                    }
                }
                // A false request before any lock exists only records the state here and touches
                // no lock.
                this.bool = held;
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.obj2;
                if (wakeLock != null) {
                    if (held && this.bool2) {
                        wakeLock.acquire();
                        return;
                    } else {
                        wakeLock.release();
                        return;
                    }
                }
                return;
            default:
                if (held && this.obj2 == null) {
                    WifiManager wifiManager = (WifiManager) ((Context) this.obj).getApplicationContext().getSystemService("wifi");
                    if (wifiManager != null) {
                        // Mode 3 is WIFI_MODE_FULL_HIGH_PERF; as with the wake lock, the lock is
                        // not reference counted, so repeated acquires need a single release.
                        WifiManager.WifiLock createWifiLock = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager");
                        this.obj2 = createWifiLock;
                        createWifiLock.setReferenceCounted(false);
                    } else {
                        // Without a lock the held state is left unchanged.
                        l74.s0("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.");
                        return;
                    }
                }
                this.bool = held;
                WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) this.obj2;
                if (wifiLock != null) {
                    if (held && this.bool2) {
                        wifiLock.acquire();
                        return;
                    } else {
                        wifiLock.release();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Same checks as setCipherSuiteNames, but the cloned array goes into obj2, the slot build()
     * reads as TLS versions.
     */
    public void setTlsVersionNames(String... tlsVersions) {
        if (!this.bool) {
            kd.u("no TLS versions for cleartext connections");
            return;
        }
        if (tlsVersions.length == 0) {
            kd.u("At least one TLS version is required");
        } else {
            this.obj2 = (String[]) tlsVersions.clone();
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                // Codec role: the type comes from the two flags, e.g. isVideo true and isDecoder
                // false give "VideoEncoder", followed by the format from obj and the name from
                // obj2.
                return a62.v(sh1.o("CodecInfo{type=", (this.bool ? "Video" : "Audio") + (this.bool2 ? "Decoder" : "Encoder"), ", configurationFormat=").append((String) this.obj).append(", name="), (String) this.obj2, '}');
            default:
                return super.toString();
        }
    }

    /**
     * Every kind except 4 starts with bool true, which for the builder role means a spec whose
     * cipher-suite and TLS setters are enabled.
     */
    public ConnectionSpecBuilder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                return;
            default:
                this.bool = true;
                return;
        }
    }

    /**
     * Both branches keep only the application context, so the instance does not retain an activity
     * or other short-lived context passed in.
     */
    public ConnectionSpecBuilder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.obj = context.getApplicationContext();
                return;
            default:
                this.obj = context.getApplicationContext();
                return;
        }
    }

    /**
     * Codec role (kind 3); these slots are read back only by toString().
     */
    public ConnectionSpecBuilder(String configurationFormat, String name, boolean isVideo, boolean isDecoder) {
        this.kind = 3;
        this.obj = configurationFormat;
        this.bool = isVideo;
        this.bool2 = isDecoder;
        this.obj2 = name;
    }

    public ConnectionSpecBuilder(ju source, LiveKitStageClient$connect$nextRoom$2 nextRoom, boolean first, boolean second) {
        this.kind = 0;
        this.obj = source;
        this.obj2 = nextRoom;
        this.bool = first;
        this.bool2 = second;
    }

    /**
     * Four option objects are built with AUTOMATIC mode, but only the one created with true and
     * the primaryEnabled one are copied: their a values into bool and bool2, their b values into
     * obj and obj2.
     */
    public ConnectionSpecBuilder(boolean primaryEnabled, boolean secondaryEnabled, boolean tertiaryEnabled) {
        this.kind = 1;
        AudioProcessingMode audioProcessingMode = AudioProcessingMode.AUTOMATIC;
        AudioProcessingComponentOptions audioProcessingComponentOptions = new AudioProcessingComponentOptions(true, audioProcessingMode);
        AudioProcessingComponentOptions audioProcessingComponentOptions2 = new AudioProcessingComponentOptions(primaryEnabled, audioProcessingMode);
        new AudioProcessingComponentOptions(secondaryEnabled, audioProcessingMode);
        new AudioProcessingComponentOptions(tertiaryEnabled, audioProcessingMode);
        this.bool = audioProcessingComponentOptions.a;
        this.bool2 = audioProcessingComponentOptions2.a;
        this.obj = audioProcessingComponentOptions.b;
        this.obj2 = audioProcessingComponentOptions2.b;
    }

    public void setCipherSuites(xj0... cipherSuites) {
        // Checked before conversion so a cleartext spec rejects the call without reading the
        // elements.
        if (!this.bool) {
            kd.u("no cipher suites for cleartext connections");
            return;
        }
        // Collects each element's a value in order; an empty input gives an empty array, which
        // setCipherSuiteNames then rejects.
        String[] names = new String[cipherSuites.length];
        for (int i = 0; i < cipherSuites.length; i++) {
            names[i] = cipherSuites[i].a;
        }
        setCipherSuiteNames(names);
    }

    public void setTlsVersions(fb6... tlsVersions) {
        if (!this.bool) {
            kd.u("no TLS versions for cleartext connections");
            return;
        }
        // Same conversion as setCipherSuites, delegating so the empty-array check applies to TLS
        // versions too.
        String[] names = new String[tlsVersions.length];
        for (int i = 0; i < tlsVersions.length; i++) {
            names[i] = tlsVersions[i].a;
        }
        setTlsVersionNames(names);
    }
}
