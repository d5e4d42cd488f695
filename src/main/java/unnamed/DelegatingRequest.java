/*
 * Adds nothing to AbstractListWrapper and only forwards its ListSource to the superclass
 * constructor.
 */
package unnamed;

public final class DelegatingRequest extends AbstractListWrapper {
   public DelegatingRequest(ListSource source) {
      super(source);
   }
}
