/*
 * Passes value and mode unchanged to AttributeContainer, adding no behavior.
 */
package unnamed;

public final class PlayerSurfaceBinder extends AttributeContainer {
    public PlayerSurfaceBinder(Object value, int mode) {
        super(value, mode);
    }
}
