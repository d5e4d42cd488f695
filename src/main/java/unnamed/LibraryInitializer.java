/*
 * Loading this class runs LiteRegistry.getInstance() once from its static initializer.
 */
package unnamed;

public final class LibraryInitializer implements Registrable {
   static {
      LiteRegistry.getInstance();
   }
}
