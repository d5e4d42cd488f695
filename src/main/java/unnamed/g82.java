/*
 * Answers, by kind, whether a message class is supported and returns its info object. Kind 0
 * accepts subclasses of GeneratedMessageBase and asks that class's instance for the info.
 */
package unnamed;

public final class g82 implements MessageInfoProvider {
    /**
     * Shared instance of kind 0.
     */
    public static final g82 DEFAULT = new g82(0);
    // 0 serves generated messages; any other kind supports nothing
    public final int kind;

    public g82(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean supports(Class<?> messageType) {
        switch (kind) {
            case 0:
                return GeneratedMessageBase.class.isAssignableFrom(messageType);
            default:
                return false;
        }
    }

    @Override
    public final fp4 infoFor(Class<?> messageType) {
        switch (kind) {
            case 0:
                {
                    boolean supported = GeneratedMessageBase.class.isAssignableFrom(messageType);
                    fp4 info = null;
                    if (supported) {
                        try {
                            // Gets instanceFor the subclass and casts the result of its
                            // runMethod(3) to fp4.
                            info = (fp4) GeneratedMessageBase.instanceFor(messageType.asSubclass(GeneratedMessageBase.class)).runMethod(3);
                        } catch (Exception e) {
                            // Any exception from the lookup is handed to RuntimeFailures.fail
                            // together with the class name.
                            RuntimeFailures.fail("Unable to get message info for ".concat(messageType.getName()), e);
                        }
                    } else {
                        ArgumentFailures.fail("Unsupported message type: ".concat(messageType.getName()));
                    }
                    return info;
                }
            default:
                throw new IllegalStateException("This should never be called.");
        }
    }
}
