/*
 * Pairs a per-class support query with a method that produces a gp4 for a class.
 */
package unnamed;

public interface TypeAdapterRegistry {
    boolean supports(Class type);
    gp4 createAdapter(Class type);
}
