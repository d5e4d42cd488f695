/*
 * Creates a Session from a given SessionContext and SessionData.
 */
package unnamed;

public interface SessionFactory {
    Session create(SessionContext context, SessionData data);
}
