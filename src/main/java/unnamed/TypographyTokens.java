/*
 * Defines text-style tokens for label, display, headline, title and body text, each in large,
 * medium and small sizes, as static values for font family, size, line height, letter spacing and
 * weight. Sizes and spacings are sp TextUnit values packed into longs by TextUnitKt helpers. Most
 * families and weights are not set directly but copied along a chain from the style before,
 * starting from FontDefaults. As a result, changing one FontDefaults value moves every style
 * linked to it.
 */
package unnamed;

import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.GenericFontFamily;
import androidx.compose.ui.unit.TextUnit;
import androidx.compose.ui.unit.TextUnitKt;

/**
 * The class is abstract and has no instance members, so it only holds these statics. Its
 * initializer runs on first access to any of them.
 */
public abstract class TypographyTokens {
	/**
	 * This initializer and the one for displayLargeFontFamily sit above the static block, so they
	 * run before it. The block reads both, and either one placed below the block would still be
	 * null when it is read.
	 */
	public static final GenericFontFamily labelLargeFontFamily = FontDefaults.labelFontFamily;

	/**
	 * Each long field holds a packed TextUnit, with unit type and float value combined in one long
	 * that TextUnit helpers such as getValue_impl read back.
	 */
	public static final long labelLargeFontSize;

	public static final long labelLargeLineHeight;

	public static final long labelLargeLetterSpacing;

	public static final FontWeight labelLargeFontWeight;

	public static final GenericFontFamily labelMediumFontFamily;

	public static final long labelMediumFontSize;

	public static final long labelMediumLineHeight;

	public static final long labelMediumLetterSpacing;

	public static final FontWeight labelMediumFontWeight;

	public static final GenericFontFamily labelSmallFontFamily;

	public static final long labelSmallFontSize;

	public static final long labelSmallLineHeight;

	public static final long labelSmallLetterSpacing;

	public static final FontWeight labelSmallFontWeight;

	public static final GenericFontFamily displayLargeFontFamily = FontDefaults.displayFontFamily;

	public static final long displayLargeFontSize;

	public static final long displayLargeLineHeight;

	public static final long displayLargeLetterSpacing;

	public static final FontWeight displayLargeFontWeight;

	public static final GenericFontFamily displayMediumFontFamily;

	public static final long displayMediumFontSize;

	public static final long displayMediumLineHeight;

	public static final long displayMediumLetterSpacing;

	public static final FontWeight displayMediumFontWeight;

	public static final GenericFontFamily displaySmallFontFamily;

	public static final long displaySmallFontSize;

	public static final long displaySmallLineHeight;

	public static final long displaySmallLetterSpacing;

	public static final FontWeight displaySmallFontWeight;

	public static final GenericFontFamily headlineLargeFontFamily;

	public static final long headlineLargeFontSize;

	public static final long headlineLargeLineHeight;

	public static final long headlineLargeLetterSpacing;

	public static final FontWeight headlineLargeFontWeight;

	public static final GenericFontFamily headlineMediumFontFamily;

	public static final long headlineMediumFontSize;

	public static final long headlineMediumLineHeight;

	public static final long headlineMediumLetterSpacing;

	public static final FontWeight headlineMediumFontWeight;

	public static final GenericFontFamily headlineSmallFontFamily;

	public static final long headlineSmallFontSize;

	public static final long headlineSmallLineHeight;

	public static final long headlineSmallLetterSpacing;

	public static final FontWeight headlineSmallFontWeight;

	public static final GenericFontFamily titleLargeFontFamily;

	public static final long titleLargeFontSize;

	public static final long titleLargeLineHeight;

	public static final long titleLargeLetterSpacing;

	public static final FontWeight titleLargeFontWeight;

	public static final GenericFontFamily titleMediumFontFamily;

	public static final long titleMediumFontSize;

	public static final long titleMediumLineHeight;

	public static final long titleMediumLetterSpacing;

	public static final FontWeight titleMediumFontWeight;

	public static final GenericFontFamily titleSmallFontFamily;

	public static final long titleSmallFontSize;

	public static final long titleSmallLineHeight;

	public static final long titleSmallLetterSpacing;

	public static final FontWeight titleSmallFontWeight;

	public static final GenericFontFamily bodyLargeFontFamily;

	public static final long bodyLargeFontSize;

	public static final long bodyLargeLineHeight;

	public static final long bodyLargeLetterSpacing;

	public static final FontWeight bodyLargeFontWeight;

	public static final GenericFontFamily bodyMediumFontFamily;

	public static final long bodyMediumFontSize;

	public static final long bodyMediumLineHeight;

	public static final long bodyMediumLetterSpacing;

	public static final FontWeight bodyMediumFontWeight;

	public static final GenericFontFamily bodySmallFontFamily;

	public static final long bodySmallFontSize;

	public static final long bodySmallLineHeight;

	public static final long bodySmallLetterSpacing;

	public static final FontWeight bodySmallFontWeight;

	static {
		// getSp(24.0) and getSp(16) select the Double and Int overloads; both yield an sp TextUnit
		// packed in a long.
		labelLargeFontSize = TextUnitKt.getSp(24.0);
		labelLargeLineHeight = TextUnitKt.getSp(16);
		labelLargeLetterSpacing = TextUnitKt.getSp(0.5);
		labelLargeFontWeight = FontDefaults.labelFontWeight;
		// The medium and small label styles copy the large style's family and weight, so changing
		// FontDefaults.labelFontFamily or labelFontWeight moves all three.
		labelMediumFontFamily = labelLargeFontFamily;
		labelMediumFontSize = TextUnitKt.getSp(20.0);
		labelMediumLineHeight = TextUnitKt.getSp(14);
		labelMediumLetterSpacing = TextUnitKt.getSp(0.2);
		labelMediumFontWeight = labelLargeFontWeight;
		labelSmallFontFamily = labelMediumFontFamily;
		labelSmallFontSize = TextUnitKt.getSp(16.0);
		labelSmallLineHeight = TextUnitKt.getSp(12);
		labelSmallLetterSpacing = TextUnitKt.getSp(0.4);
		labelSmallFontWeight = labelMediumFontWeight;
		displayLargeFontSize = TextUnitKt.getSp(64.0);
		displayLargeLineHeight = TextUnitKt.getSp(57);
		long dispLargeTrack = TextUnitKt.getSp(0.2);
		// Calling checkArithmetic and then packing the negated value are the steps of TextUnit's
		// unary minus, so displayLargeLetterSpacing is -0.2 sp, the only negative spacing here.
		TextUnitKt.checkArithmetic__R2X_6o(dispLargeTrack);
		displayLargeLetterSpacing = TextUnitKt.pack(
				TextUnit.getRawType_impl(dispLargeTrack), -TextUnit.getValue_impl(dispLargeTrack)
		);
		// Display, and through the chain headline, take the label weight from labelSmallFontWeight
		// rather than a weight of their own.
		displayLargeFontWeight = labelSmallFontWeight;
		displayMediumFontFamily = displayLargeFontFamily;
		displayMediumFontSize = TextUnitKt.getSp(52.0);
		displayMediumLineHeight = TextUnitKt.getSp(45);
		// Zero spacing is built with getSp(0.0), an sp value of zero, not an unspecified TextUnit.
		displayMediumLetterSpacing = TextUnitKt.getSp(0.0);
		displayMediumFontWeight = displayLargeFontWeight;
		displaySmallFontFamily = displayMediumFontFamily;
		displaySmallFontSize = TextUnitKt.getSp(44.0);
		displaySmallLineHeight = TextUnitKt.getSp(36);
		displaySmallLetterSpacing = TextUnitKt.getSp(0.0);
		displaySmallFontWeight = displayMediumFontWeight;
		// Headline styles continue the display chain, so they share
		// FontDefaults.displayFontFamily.
		headlineLargeFontFamily = displaySmallFontFamily;
		headlineLargeFontSize = TextUnitKt.getSp(40.0);
		headlineLargeLineHeight = TextUnitKt.getSp(32);
		headlineLargeLetterSpacing = TextUnitKt.getSp(0.0);
		headlineLargeFontWeight = displaySmallFontWeight;
		headlineMediumFontFamily = headlineLargeFontFamily;
		headlineMediumFontSize = TextUnitKt.getSp(36.0);
		headlineMediumLineHeight = TextUnitKt.getSp(28);
		headlineMediumLetterSpacing = TextUnitKt.getSp(0.0);
		headlineMediumFontWeight = headlineLargeFontWeight;
		headlineSmallFontFamily = headlineMediumFontFamily;
		headlineSmallFontSize = TextUnitKt.getSp(32.0);
		headlineSmallLineHeight = TextUnitKt.getSp(24);
		headlineSmallLetterSpacing = TextUnitKt.getSp(0.0);
		headlineSmallFontWeight = headlineMediumFontWeight;
		// Title styles take their family from the label chain but their weight from
		// FontDefaults.titleFontWeight.
		titleLargeFontFamily = labelSmallFontFamily;
		titleLargeFontSize = TextUnitKt.getSp(20.0);
		titleLargeLineHeight = TextUnitKt.getSp(14);
		titleLargeLetterSpacing = TextUnitKt.getSp(0.1);
		titleLargeFontWeight = FontDefaults.titleFontWeight;
		titleMediumFontFamily = titleLargeFontFamily;
		titleMediumFontSize = TextUnitKt.getSp(16.0);
		titleMediumLineHeight = TextUnitKt.getSp(12);
		titleMediumLetterSpacing = TextUnitKt.getSp(0.5);
		titleMediumFontWeight = titleLargeFontWeight;
		titleSmallFontFamily = titleMediumFontFamily;
		// titleMedium and titleSmall share a 16 sp size and differ only in line height, 12 sp
		// against 11 sp.
		titleSmallFontSize = TextUnitKt.getSp(16.0);
		titleSmallLineHeight = TextUnitKt.getSp(11);
		titleSmallLetterSpacing = TextUnitKt.getSp(0.5);
		titleSmallFontWeight = titleMediumFontWeight;
		// bodyLarge follows the headline chain, so it gets the display family and label weight.
		// bodyMedium follows the title chain, so it gets the label family and title weight, and
		// bodySmall copies bodyMedium.
		bodyLargeFontFamily = headlineSmallFontFamily;
		bodyLargeFontSize = TextUnitKt.getSp(28.0);
		bodyLargeLineHeight = TextUnitKt.getSp(22);
		bodyLargeLetterSpacing = TextUnitKt.getSp(0.0);
		bodyLargeFontWeight = headlineSmallFontWeight;
		bodyMediumFontFamily = titleSmallFontFamily;
		bodyMediumFontSize = TextUnitKt.getSp(24.0);
		bodyMediumLineHeight = TextUnitKt.getSp(16);
		bodyMediumLetterSpacing = TextUnitKt.getSp(0.2);
		bodyMediumFontWeight = titleSmallFontWeight;
		bodySmallFontFamily = bodyMediumFontFamily;
		bodySmallFontSize = TextUnitKt.getSp(20.0);
		bodySmallLineHeight = TextUnitKt.getSp(14);
		bodySmallLetterSpacing = TextUnitKt.getSp(0.1);
		bodySmallFontWeight = bodyMediumFontWeight;
	}
}
