/*
 * Arranges child views in rows that wrap when the next child would pass the right edge, unless
 * singleLine is set. onMeasure measures each visible child and applies the same wrap rule to find
 * the content size, then reconciles that size with the measure specs. onLayout repeats the walk
 * using the measured sizes, places each child, mirrors positions for right-to-left layout, counts
 * rows into rowCount and tags each child with its row index. itemSpacing sets the gap between
 * children and lineSpacing the gap between rows.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;

import java.lang.reflect.Field;

public abstract class FlowLayout extends ViewGroup {
    public int lineSpacing;
    public int itemSpacing;
    public boolean singleLine;
    /**
     * Holds the number of rows from the last onLayout pass, and 0 when there are no children.
     */
    public int rowCount;

    public int getItemSpacing() {
        return this.itemSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            this.rowCount = 0;
            return;
        }
        this.rowCount = 1;
        Field field = FieldCache.field;
        // A layout direction of 1 is right-to-left. Start and end padding are swapped so the walk
        // can always run from the start edge.
        boolean isRtl = getLayoutDirection() == 1;
        int startPadding = isRtl ? getPaddingRight() : getPaddingLeft();
        int endPadding = isRtl ? getPaddingLeft() : getPaddingRight();
        int childBottom = getPaddingTop();
        // maxRight is measured from the view's own left edge, so l=10, r=310 and an end padding of
        // 20 give a limit of 280.
        int maxRight = r - l - endPadding;
        int childStart = startPadding;
        int childTop = childBottom;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == 8) {
                // Row index tag; hidden children get -1
                child.setTag(2131362162, Integer.valueOf(-1));
            } else {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                int marginStart;
                int marginEnd;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginStart = marginLayoutParams.getMarginStart();
                    marginEnd = marginLayoutParams.getMarginEnd();
                } else {
                    marginEnd = 0;
                    marginStart = 0;
                }
                int childEnd = child.getMeasuredWidth() + childStart + marginStart;
                // On a wrap, the next row starts lineSpacing below the bottom of the most recently
                // placed child, not the tallest child in the row.
                if (!this.singleLine && childEnd > maxRight) {
                    childTop = this.lineSpacing + childBottom;
                    this.rowCount++;
                    childStart = startPadding;
                }
                // Row indices are zero-based, so children on the first row are tagged 0.
                child.setTag(2131362162, Integer.valueOf(this.rowCount - 1));
                int left = childStart + marginStart;
                int right = child.getMeasuredWidth() + left;
                childBottom = child.getMeasuredHeight() + childTop;
                if (isRtl) {
                    // In RTL the start-based edges are mirrored across maxRight. For example,
                    // maxRight 280, childStart 20, no margins and width 50 give left 210 and right
                    // 260.
                    child.layout(maxRight - right, childTop, maxRight - childStart - marginStart, childBottom);
                } else {
                    child.layout(left, childTop, right, childBottom);
                }
                // Moves past the child, both margins and itemSpacing. For example, width 50,
                // margins 4 and 6 and spacing 8 move childStart on by 68.
                childStart += child.getMeasuredWidth() + marginStart + marginEnd + this.itemSpacing;
            }
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Integer.MIN_VALUE is AT_MOST and 1073741824 is EXACTLY. Under any other mode the row
        // width is unbounded, so children never wrap.
        int maxWidth = widthMode != Integer.MIN_VALUE && widthMode != 1073741824 ? Integer.MAX_VALUE : width;
        int childLeft = getPaddingLeft();
        int childBottom = getPaddingTop();
        int maxRight = maxWidth - getPaddingRight();
        int childTop = childBottom;
        int maxChildRight = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != 8) {
                // Each visible child is measured against this view's own specs, and onLayout later
                // places children using these measured sizes.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                int leftMargin;
                int rightMargin;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                } else {
                    rightMargin = 0;
                    leftMargin = 0;
                }
                // Applies the same wrap rule as onLayout, but always from the left padding and
                // without mirroring.
                if (child.getMeasuredWidth() + childLeft + leftMargin > maxRight && !this.singleLine) {
                    childLeft = getPaddingLeft();
                    childTop = childBottom + this.lineSpacing;
                }
                int childRight = child.getMeasuredWidth() + childLeft + leftMargin;
                childBottom = child.getMeasuredHeight() + childTop;
                if (childRight > maxChildRight) {
                    maxChildRight = childRight;
                }
                childLeft = child.getMeasuredWidth() + leftMargin + rightMargin + this.itemSpacing + childLeft;
                // The last child's right margin is added to the content width only when that last
                // child is visible.
                if (index == getChildCount() - 1) {
                    maxChildRight += rightMargin;
                }
            }
        }
        int contentWidth = getPaddingRight() + maxChildRight;
        int contentHeight = getPaddingBottom() + childBottom;
        // AT_MOST caps the content size at the given size, EXACTLY keeps the given size, and any
        // other mode uses the content size.
        if (widthMode == Integer.MIN_VALUE) {
            width = Math.min(contentWidth, width);
        } else if (widthMode != 1073741824) {
            width = contentWidth;
        }
        if (heightMode == Integer.MIN_VALUE) {
            height = Math.min(contentHeight, height);
        } else if (heightMode != 1073741824) {
            height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * No layout is requested here; the new value is read by the next onMeasure and onLayout.
     */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
