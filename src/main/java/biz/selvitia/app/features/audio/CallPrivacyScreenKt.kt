package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import biz.selvitia.app.R
import biz.selvitia.app.features.settings.sections.CallPrivacyControls

import unnamed.a62
import unnamed.aj2
import unnamed.cn
import unnamed.gw2
import unnamed.u94
import unnamed.v76
import unnamed.w94
import unnamed.wu2
import unnamed.xy2

@Composable
fun renderCallPrivacyControls(columnScope: gw2) {
    CallPrivacyControls()
}

@Composable
fun renderPrivacyTitle() {
    v76.b(stringResource(R.string.calls_privacy))
}

@Composable
fun renderBackButton() {
    aj2.b(cn.a(), stringResource(R.string.back_cd))
}

fun buildPrivacyItem(lazyListScope: xy2) {
    a62.h(lazyListScope, content = { columnScope ->
        renderCallPrivacyControls(columnScope)
    })
}

// List holding the call privacy controls, padded by the given insets.
@Composable
fun renderPrivacyContent(scope: u94) {
    // The same 16 dp value is passed for all four padding arguments below.
    val padding = Dp(16.0f)
    // remember keeps one lambda instance across recompositions, so the list gets the same content
    // object each time instead of a new one per recomposition.
    val content = remember { { lazyListScope: xy2 -> buildPrivacyItem(lazyListScope) } }
    wu2.a(modifier = a.m(Modifier.then(d.c), scope), contentPadding = w94(padding, padding, padding, padding), content = content)
}
