package biz.selvitia.app.features.help

import androidx.annotation.StringRes

/** A single question/answer entry. Both values are string resource ids. */
data class HelpEntry(@StringRes val question: Int, @StringRes val answer: Int)
