package unnamed;

public final class DefaultPolicy extends AppLog {
    public static final DefaultPolicy INSTANCE = new DefaultPolicy();
}
