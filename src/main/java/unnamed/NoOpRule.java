package unnamed;

public final class NoOpRule extends AppLog {
    public static final NoOpRule INSTANCE = new NoOpRule();
}
