/*
 * Insets builder that converts each inset type and its values to platform form and stores them in
 * the platform builder.
 */
package unnamed;

public final class WindowInsetsStyler extends InsetsBuilderBase {
    public WindowInsetsStyler() {}

    @Override
    public void applyInsets(int type, InsetValues insets) {
        this.platformBuilder.setInsets(InsetTypes.toPlatformType(type), insets.toPlatformInsets());
    }

    public WindowInsetsStyler(CompatWindowInsets insets) {
        super(insets);
    }
}
