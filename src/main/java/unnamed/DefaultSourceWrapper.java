/*
 * A PayloadWrapper that adds nothing of its own and passes its ParentHost straight to the
 * superclass.
 */
package unnamed;

public final class DefaultSourceWrapper extends PayloadWrapper {

  public DefaultSourceWrapper(ParentHost host) {
    super(host);
  }
}
