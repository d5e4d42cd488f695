/*
 * A single shared AppLog instance, reached through INSTANCE, adding no members.
 */
package uniffi.livekit_datatrack;

public final class NoOpRule extends AppLog {
    public static final NoOpRule INSTANCE = new NoOpRule();
}
