/*
 * Immutable wrapper around a single Resource reference, set at construction.
 */
package unnamed;

public final class ResourceHolder
{
    public final Resource resource;
    
    public ResourceHolder(final Resource resource) {
        this.resource = resource;
    }
}
