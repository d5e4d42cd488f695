package biz.selvitia.app.core.ui.components

import android.content.Context
import android.view.View
import android.webkit.WebView
import kotlin.math.max

// WebView that sizes itself to its content height, capped at a fraction of the screen height.
class FitContentWebView(context: Context) : WebView(context) {
    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    // Scale CSS px (contentHeight) to physical px.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // Height is capped at 46% of the screen's pixel height.
        val maxH = (resources.displayMetrics.heightPixels * 0.46f).toInt()
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(maxH, View.MeasureSpec.AT_MOST),
        )
        // contentHeight is in CSS px. For example, 200 at density 2.5 gives 500 + 20 = 520 px.
        val cssH = (contentHeight * density).toInt() + (8f * density).toInt()
        // The floor is 32dp, but the maxH cap is applied last and wins.
        val h = max(cssH, measuredHeight).coerceAtLeast((32f * density).toInt()).coerceAtMost(maxH)
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), h)
    }
}
