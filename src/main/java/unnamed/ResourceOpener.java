/*
 * Contract for opening a resource by name and returning a ResourceHandle.
 */
package unnamed;

public interface ResourceOpener {

    ResourceHandle open(String resourceName);
}
