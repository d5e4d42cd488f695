/*
 * Builds a label from count as decimal text, with suffix appended when non-null.
 */
package unnamed;

public final class LabeledCounter extends LabelBase {

    public int count;

    public String suffix;

    @Override
    public String label() {
        String value = Integer.toString(count);
        return suffix != null ? ComposeHelpers.newBuilder(value).append(suffix).toString() : value;
    }
}
