/*
 * Subclass of DigestRecord that only passes its four constructor arguments through.
 */
package unnamed;

public final class SignedFrame extends DigestRecord {
   public SignedFrame(byte first, byte second, int value, byte[] bytes) {
      super(first, second, value, bytes);
   }
}
