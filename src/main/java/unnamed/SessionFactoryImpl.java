/*
 * Creates a SessionImpl from a context and data. Every instance equals every other, and hashCode
 * comes from the class, so the two stay consistent.
 */
package unnamed;

public final class SessionFactoryImpl implements SessionFactory {
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SessionFactoryImpl;
    }

    @Override
    public final int hashCode() {
        return SessionFactoryImpl.class.hashCode();
    }

    @Override
    public final Session create(SessionContext config, SessionData params) {
        return new SessionImpl(config, params);
    }
}
