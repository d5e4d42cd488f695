/*
 * Holds a message with a repeated urls field and string username and credential fields.
 * dynamicMethod maps its argument through ComposeUpdater.ordinal and returns, per case, the byte
 * 1, null, field layout info, a new instance, a builder, the shared default instance or the lazily
 * built parser.
 */
package unnamed;

public final class IceServer extends GeneratedMessageBase {
  public static final int URLS_FIELD_NUMBER = 1;
  public static final int USERNAME_FIELD_NUMBER = 2;
  public static final int CREDENTIAL_FIELD_NUMBER = 3;
  @Override
  public final Object dynamicMethod(int methodToInvoke) {
    switch (ComposeUpdater.ordinal(methodToInvoke)) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2: {
        // Field names are listed in the same order as the field numbers 1 to 3.
        Object[] objects = new Object[] {
          "urls_",
          "username_",
          "credential_",
        };
        String info = "";
        return new RawMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new IceServer();
      }
      case 4: {
        return new MediaCountsBuilder(DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        // Double-checked locking: the recheck under the class lock keeps two threads from each
        // storing a new DefaultParser.
        Object localRef = PARSER;
        if (localRef == null) {
          synchronized (IceServer.class) {
            localRef = PARSER;
            if (localRef == null) {
              localRef =
                  new DefaultParser();
              PARSER = (MessageParser) localRef;
            }
          }
        }
        return localRef;
      }
      default:
        Checks.unreachable();
        return null;
    }
  }
  public final String getCredential() {
    return credential_;
  }

  public final RepeatedList getUrls() {
    return urls_;
  }

  public final String getUsername() {
    return username_;
  }

  public IceServer() {
    // A fresh instance starts with an empty list and empty strings, not nulls.
    urls_ = RepeatedArrayList.EMPTY;

    username_ = "";
    credential_ = "";
  }

  private RepeatedList urls_;

  private String username_;

  private String credential_;

  private static final IceServer DEFAULT_INSTANCE;

  static {
    final IceServer defaultInstance = new IceServer();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageBase.registerDefaultInstance(
      IceServer.class, defaultInstance);
  }

  /**
   * Volatile, so the unlocked read in case 6 sees a fully built parser.
   */
  private static volatile MessageParser PARSER;
}
