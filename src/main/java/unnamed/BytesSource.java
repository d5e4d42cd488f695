package unnamed;

/**
 * Supplies the bytes stored under id, scoped to one account.
 */
public interface BytesSource {
    byte[] loadBytes(Identity account, String id);
}
