package unnamed;

/** Formats a value into a string. */
public interface ValueFormatter {

  /**
   * The context is typed as Object, so each implementation decides which types it accepts.
   */
  String format(Object context, ImageLoadOptions options);
}
