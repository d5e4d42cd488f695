/*
 * Exposes one shared DefaultPolicy instance and adds nothing to AppLog.
 */
package uniffi.livekit_datatrack;

public final class DefaultPolicy extends AppLog {
    public static final DefaultPolicy INSTANCE = new DefaultPolicy();
}
