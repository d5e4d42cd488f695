/*
 * Answers whether a message class can be described and builds its RawMessageInfo from that class's
 * default instance, through the shared INSTANCE created with mode 0. isSupported and create apply
 * the same assignability test, so a caller that checks first never reaches the error-report
 * branch.
 */
package unnamed;

// Mode 0 resolves message info for ConfigSource subclasses; any other mode supports no type.
public final class MessageInfoFactoryImpl implements MessageInfoFactory {

  public static final MessageInfoFactoryImpl INSTANCE = new MessageInfoFactoryImpl(0);
  public final int mode;

  @Override
  public final boolean isSupported(Class messageType) {
    switch (mode) {
      case 0:
        return ConfigSource.class.isAssignableFrom(messageType);
      default:
        return false;
    }
  }

  @Override
  public final RawMessageInfo create(Class messageType) {
    switch (mode) {
      case 0:
        {
          // For an unsupported type or a failed lookup, create reports or logs the problem and
          // returns null rather than throwing.
          boolean supported = ConfigSource.class.isAssignableFrom(messageType);
          RawMessageInfo info = null;
          if (supported) {
            // invokeMethod(3) on the default instance must return a RawMessageInfo. Any exception,
            // including a failed cast, is logged and yields null.
            try {
              info = (RawMessageInfo)
                  ConfigSource.getDefaultInstance(messageType.asSubclass(ConfigSource.class))
                      .invokeMethod(3);
            } catch (Exception e) {
              Logger.warning("Unable to get message info for " + messageType.getName(), e);
            }
          } else {
            ErrorReporter.report("Unsupported message type: " + messageType.getName());
          }
          return info;
        }
      default:
        // Non-zero modes reject create outright, in line with isSupported returning false for
        // them.
        throw new IllegalStateException("This should never be called.");
    }
  }


  public MessageInfoFactoryImpl(int mode) {
    this.mode = mode;
  }
}
