/*
 * Holds one z40 session reference, fixed at construction.
 */
package unnamed;

public final class SessionHolder {
    public final z40 session;

    public SessionHolder(z40 session) {
        this.session = session;
    }
}
