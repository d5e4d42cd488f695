/*
 * Collects characters into a line of styled text and, at each newline, freezes that line into a
 * SpannableString kept in a bounded history. Style and colour runs are tracked as start offsets
 * into currentLine, where -1 means no run. updateBoldUnderline and updateColors open a run by
 * recording the current length and close it by setting the span on currentLine. Runs still open at
 * a newline are applied to the frozen copy by buildLine and then restart at offset 0 of the next
 * line. The constructor runs resetState, which returns every field to its initial value.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class ChatTextSpanBuilder {
	public static final int BOLD_TABLE[] = new int[] {
			0, 0, 0, 0, 0, 2, 0
	};
	public static final int STYLE_TABLE[] = new int[] {
			0, 0, 0, 0, 0, 0, 2
	};
	public static final int BLINK_TABLE[] = new int[] {
			0x3, 0x3, 0x3, 0x3, 0x3, 0x3, 0x1
	};
	public static final boolean ITALIC_TABLE[] = new boolean[] {
			false, false, false, true, true, true, false
	};

	/**
	 * argbColor(2, 2, 2, 0) gives opaque white 0xFFFFFFFF. By the same steps, the background
	 * default is opaque black 0xFF000000 and the transparent value is 0x00000000.
	 */
	public final static int defaultForeground = argbColor(0x2, 0x2, 0x2, 0);
	public final static int defaultBackground = argbColor(0, 0, 0, 0);
	private final static int defaultTransparent = argbColor(0, 0, 0, 3);

	/**
	 * These colour fields are static finals set by a method call, not compile-time constants, so
	 * this table must stay below the three fields it reads; placed above them, it would capture
	 * zeros.
	 */
	public final static int FOREGROUND_COLOR_TABLE[] = new int[] {
			defaultBackground, defaultTransparent, defaultBackground, defaultBackground,
			defaultTransparent, defaultBackground, defaultBackground
	};

	static final public int FONT_INDEX_TABLE[] = new int[]{0, 1, 2, 3, 4, 3, 4};
	public static final int UNDERLINE_TABLE[] = new int[] {
			0, 0, 0, 0, 0, 3, 3
	};

	public static final int BACKGROUND_COLOR_TABLE[] = new int[] {
			defaultBackground, defaultBackground, defaultBackground, defaultBackground,
			defaultBackground, defaultTransparent, defaultTransparent,
	};

	/**
	 * Each of the first three arguments maps to 0xFF when it is above 1 and to 0 otherwise. kj
	 * picks the alpha: 2 gives 0x7F, 3 gives 0, and any other value gives 0xFF. For example,
	 * argbColor(0, 2, 0, 2) is 0x7F00FF00.
	 */
	public static int argbColor(final int argb0, final int argb1, final int argb2, final int kj)
	{
		vq6.h(argb0, 4);
		vq6.h(argb1, 4);
		vq6.h(argb2, 4);
		vq6.h(kj, 4);

		final int c0 = 0xFF;
		int alpha = 0xFF;
		switch (kj)
		{
			case 2:
				alpha = 0x7F;
				break;
			case 0:
			case 1:
				alpha = 0xFF;
				break;
			case 3:
				alpha = 0x0;
				break;
			default:
				alpha = c0;
				break;
		}

		return Color.argb(alpha, argb0>1 ? 0xFF: 0x00, argb1>1 ? 0xFF: 0x00, argb2>1 ? 0xFF: 0x00);
	}

	public final ArrayList<SpannableString> lines = new ArrayList<>();
	public final SpannableStringBuilder currentLine = new SpannableStringBuilder();

	public int boldStart = -1;
	public int underlineStart = -1;
	public int foregroundStart = -1;
	public int backgroundStart = -1;
	public int lineCount = 0;

	public boolean boldEnabled = false;
	public boolean italicEnabled = false;
	public int lineSpacing = 4;
	public int tabWidth = 0;
	public boolean strikeEnabled = false;
	public int maxLineCount = 15;
	public int scrollTop = 0;
	public int scrollBottom = 0;
	public int savedCursor = 0;
	public int paramCount = 0;
	public int paramIndex = 0;
	public int currentColor = defaultBackground;
	public int foregroundColor = defaultForeground;
	public int backgroundColor = defaultBackground;

	public ChatTextSpanBuilder() {
		resetState();
	}

	public final void appendChar(char ch)
	{
		SpannableStringBuilder current = currentLine;

		// A newline is never stored in the text; it only ends the line.
		if (ch == '\n') {
			SpannableString line = buildLine();

			lines.add(line);
			current.clear();
			// A run that is still open carries on into the next line, so its start moves to offset
			// 0 of the now empty builder.
			if (boldStart != -1) {
				boldStart = 0;
			}
			if (underlineStart != -1) {
				underlineStart = 0;
			}
			if (foregroundStart != -1) {
				foregroundStart = 0;
			}
			if (backgroundStart != -1) {
				backgroundStart = 0;
			}
			int maxLines = maxLineCount;
			// With the default maxLineCount of 15, adding a 15th line drops the oldest and leaves
			// 14. The fixed 15 caps the history even if maxLineCount is raised.
			while (lines.size() >= maxLines || lines.size() >= 15) {
				lines.remove(0);
			}
			lineCount = lines.size();
		} else {
			current.append(ch);
		}
	}

	public final SpannableString buildLine()
	{
		// Working on a copy leaves currentLine without the spans of open runs, so calling
		// buildLine does not change the builder's state.
		SpannableStringBuilder line = new SpannableStringBuilder(currentLine);
		int end = line.length();
		if (end > 0) {
			if (boldStart != -1) {
				// Style 2 is Typeface.ITALIC. Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, so the
				// span does not grow at its start but does take in text inserted at its end.
				line.setSpan(new StyleSpan(2),boldStart, end, 33);
			}
			if (underlineStart != -1) {
				line.setSpan(new UnderlineSpan(), underlineStart, end, 33);
			}
			if (foregroundStart != -1) {
				line.setSpan(new ForegroundColorSpan(foregroundColor), foregroundStart, end, 33);
			}
			if (backgroundStart != -1) {
				line.setSpan(new BackgroundColorSpan(backgroundColor), backgroundStart, end, 33);
			}
		}
		return new SpannableString(line);
	}

	public final void resetState()
	{
		lines.clear();
		currentLine.clear();
		boldStart = -1;
		underlineStart = -1;
		foregroundStart = -1;
		backgroundStart = -1;
		lineCount = 0;
		boldEnabled = false;
		italicEnabled = false;
		lineSpacing = 4;
		strikeEnabled = false;
		paramCount = 0;
		paramIndex = 0;
		savedCursor = 0;
		maxLineCount = 15;
		scrollTop = 0;
		scrollBottom = 0;
		tabWidth = 0;
		currentColor = defaultBackground;
		foregroundColor = defaultForeground;
		backgroundColor = defaultBackground;
	}

	// Opens or closes the style span and the underline span at the current end of the line.
	public final void updateBoldUnderline(final boolean bold, final boolean underline)
	{
		SpannableStringBuilder line = currentLine;
		if (boldStart != -1) {
			// style span is already in progress
			if (!bold) {
				// style is being turned off. End it.
				line.setSpan(new StyleSpan(2), boldStart, line.length(), 33);
				// Setting the start back to -1 keeps buildLine from applying this range a second
				// time at the next newline.
				boldStart = -1;
			}
		} else {
			// No style span running
			if (bold) {
				// turned on style
				boldStart = line.length();
			}
		}

		if (underlineStart != -1) {
			// an underline span is already in progress
			if (!underline) {
				// underline is being turned off
				line.setSpan(new UnderlineSpan(), underlineStart, line.length(), 33);
				underlineStart = -1;
			}
		} else {
			// no span running
			if (underline) {
				// turned on underline
				underlineStart = line.length();
			}
		}
	}

	/**
	 * A running span is closed only when the new colour differs from its colour. Any colour other
	 * than the default starts a span at the current end, unless that colour is already running,
	 * and the default colours never start one.
	 */
	public final void updateColors(final int foreground, final int background)
	{
		SpannableStringBuilder line = currentLine;
		if (foregroundStart != -1) {
			if (foregroundColor != foreground) {
				line.setSpan(new ForegroundColorSpan(foregroundColor), foregroundStart, line.length(), 33);
				foregroundStart = -1;
			}
		}

		if (foreground != defaultForeground && foregroundStart == -1) {
			foregroundStart = line.length();
			// The colour is recorded only when a run opens. buildLine and the next close use it
			// for the span.
			foregroundColor = foreground;
		}

		if (backgroundStart != -1) {
			if (backgroundColor != background) {
				line.setSpan(new BackgroundColorSpan(backgroundColor), backgroundStart, line.length(), 33);
				backgroundStart = -1;
			}
		}

		if (background != defaultBackground && backgroundStart == -1) {
			backgroundStart = line.length();
			backgroundColor = background;
		}
	}
}
