/*
 * One class carries several unrelated roles chosen by kind, and all of them share the fields
 * first, second, enabled and active. The cipher suite and TLS version setters use enabled as the
 * non-cleartext flag and fill first and second with name arrays, which build packs into an ss0.
 * setHeld keeps a wake lock or Wi-Fi lock in second, created from a Context in first. The lock is
 * acquired only while enabled and active are both true. Kind 2 describes a codec for toString.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Arrays;

import livekit.org.webrtc.audio.AudioProcessingComponentOptions;
import livekit.org.webrtc.audio.AudioProcessingMode;

public final class MultiModeHolder {

    /**
     * Final. Decides the constructor's branch in the int constructor, the lock type in setHeld and
     * the string form in toString.
     */
    public final int kind;
    public Object first;
    public Object second;
    public boolean enabled;
    public boolean active;

    public MultiModeHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 1 starts enabled with no suites or versions, the same state the boolean
            // constructor gives for true.
            case 1:
                enabled = true;
                return;
            // Kind 3 leaves every field at its default: null objects and false flags.
            case 3:
                return;
            // Any other int kind copies the a and b fields of two AudioProcessingComponentOptions
            // built with true and AUTOMATIC into the flags, first and second.
            default:
                AudioProcessingComponentOptions audioProcessingComponentOptions = new AudioProcessingComponentOptions(true, AudioProcessingMode.AUTOMATIC);
                AudioProcessingComponentOptions audioProcessingComponentOptions2 = new AudioProcessingComponentOptions(true, AudioProcessingMode.AUTOMATIC);
                new AudioProcessingComponentOptions(true, AudioProcessingMode.AUTOMATIC);
                new AudioProcessingComponentOptions(true, AudioProcessingMode.AUTOMATIC);
                this.enabled = audioProcessingComponentOptions.a;
                this.active = audioProcessingComponentOptions2.a;
                this.first = audioProcessingComponentOptions.b;
                this.second = audioProcessingComponentOptions2.b;
                return;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * first and second are cast to String[]. A null passes through, but a Context, lock or codec
     * string stored there by another role throws ClassCastException.
     */
    public final ss0 build() {
        return new ss0(this.enabled, this.active, (String[]) this.first, (String[]) this.second);
    }

    /**
     * Maps each vi0 to its a field and delegates to setCipherSuites. Two suites, for example,
     * become a two-element String[] stored in first. A cleartext holder reports through
     * ErrorUtils.fail and returns without touching first.
     */
    public final void cipherSuites(vi0... suites) {
        if (!this.enabled) {
            ErrorUtils.fail("no cipher suites for cleartext connections");
            return;
        }
        ArrayList list = new ArrayList(suites.length);
        for (vi0 suite : suites) {
            list.add(suite.a);
        }
        String[] strArr = (String[]) list.toArray(new String[0]);
        setCipherSuites(Arrays.copyOf(strArr, strArr.length));
    }

    /**
     * The catch passes whatever fail or clone throws to rethrowUnchecked. Even a checked throwable
     * then escapes unchanged without a throws clause.
     */
    public final void setCipherSuites(String... strArr) {
        try {
            if (!this.enabled) {
                ErrorUtils.fail("no cipher suites for cleartext connections");
                return;
            }
            // An empty array is reported through ErrorUtils.fail and leaves first as it was.
            if (strArr.length == 0) {
                ErrorUtils.fail("At least one cipher suite is required");
                return;
            }
            // A copy of the array is stored, so later writes to the caller's array do not change
            // first.
            this.first = (String[]) strArr.clone();
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Records the held request in enabled and syncs the lock. The lock is created on the first
     * held call, then acquired when held and active are both true and released otherwise. Kind 4
     * uses a PowerManager wake lock and any other kind a Wi-Fi lock, both obtained from the
     * Context in first.
     */
    public final void setHeld(boolean held) {
        switch (this.kind) {
            case 4:
                if (held && this.second == null) {
                    PowerManager powerManager = (PowerManager) ((Context) this.first).getSystemService("power");
                    // Without a PowerManager the method logs and returns before enabled is
                    // updated, so the held request is not recorded.
                    if (powerManager == null) {
                        u34.o0("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
                        return;
                    }
                    PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
                    this.second = newWakeLock;
                    // Not reference counted, so one release undoes any number of earlier acquire
                    // calls.
                    newWakeLock.setReferenceCounted(false);
                }
                this.enabled = held;
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.second;
                // When held is false and no lock was ever created, only enabled changes.
                if (wakeLock != null) {
                    if (held && this.active) {
                        wakeLock.acquire();
                        return;
                    } else {
                        wakeLock.release();
                        return;
                    }
                }
                return;
            default:
                if (held && this.second == null) {
                    WifiManager wifiManager = (WifiManager) ((Context) this.first).getApplicationContext().getSystemService("wifi");
                    // As with the wake lock, a missing service returns before enabled is updated.
                    if (wifiManager == null) {
                        u34.o0("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.");
                        return;
                    }
                    WifiManager.WifiLock newWifiLock = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager");
                    this.second = newWifiLock;
                    newWifiLock.setReferenceCounted(false);
                }
                this.enabled = held;
                WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) this.second;
                if (wifiLock != null) {
                    if (held && this.active) {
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
     * Same flow as cipherSuites, but it reads p56.a and stores the result in second through
     * setTlsVersions.
     */
    public final void tlsVersions(p56... versions) {
        if (!this.enabled) {
            ErrorUtils.fail("no TLS versions for cleartext connections");
            return;
        }
        ArrayList list = new ArrayList(versions.length);
        for (p56 version : versions) {
            list.add(version.a);
        }
        String[] strArr = (String[]) list.toArray(new String[0]);
        setTlsVersions(Arrays.copyOf(strArr, strArr.length));
    }

    public final void setTlsVersions(String... strArr) {
        try {
            if (!this.enabled) {
                ErrorUtils.fail("no TLS versions for cleartext connections");
                return;
            }
            if (strArr.length == 0) {
                ErrorUtils.fail("At least one TLS version is required");
                return;
            }
            // Stored as a copy, like the cipher suites in first.
            this.second = (String[]) strArr.clone();
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Only kind 2 has a custom form. Its type joins Video or Audio with Decoder or Encoder, so
     * enabled true and active false give VideoEncoder.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 2:
                StringBuilder builder = StringBuilderUtils.builderOf("CodecInfo{type=", (this.enabled ? "Video" : "Audio").concat(this.active ? "Decoder" : "Encoder"), ", configurationFormat=");
                builder.append((String) this.first);
                builder.append(", name=");
                return InteropUtils.appendWithChar(builder, (String) this.second, '}');
            default:
                return super.toString();
        }
    }

    // The flag is stored in enabled.
    public MultiModeHolder(boolean enabled) {
        // This is the same kind as the int constructor's case 1, but here the caller picks the
        // flag.
        this.kind = 1;
        this.enabled = enabled;
    }

    /**
     * Both branches keep the application context rather than the given one. Only kind then
     * differs, and setHeld reads it to choose between the wake lock (4) and the Wi-Fi lock.
     */
    public MultiModeHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                this.first = context.getApplicationContext();
                return;
            default:
                this.first = context.getApplicationContext();
                return;
        }
    }

    /**
     * Kind 2. video and decoder go into enabled and active, which toString reads back; the two
     * strings go into first and second.
     */
    public MultiModeHolder(String configurationFormat, String name, boolean video, boolean decoder) {
        this.kind = 2;
        this.first = configurationFormat;
        this.enabled = video;
        this.active = decoder;
        this.second = name;
    }
}
