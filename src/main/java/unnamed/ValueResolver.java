/*
 * Resolves a value for a request within a DataContext.
 */
package unnamed;

public interface ValueResolver {
    Object resolveValue(DataRequest request, DataContext context);
}
