/*
 * A plain mutable holder; attempts and limit start at 0 by Java default.
 */
package unnamed;

public final class ProgressState {
    public int attempts;
    public int limit;
    public boolean active = false;
    public int total = 0;
    public int position = 0;
    public ProgressSource source = null;
    public int offset = 0;
}
