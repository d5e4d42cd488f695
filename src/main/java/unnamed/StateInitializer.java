/*
 * Sets the given holder's readStatus to 1; a null holder throws NullPointerException.
 */
package unnamed;

public abstract class StateInitializer {
    public static void setReadStatus(StatusHolder holder) {
        holder.readStatus = 1;
    }
}
