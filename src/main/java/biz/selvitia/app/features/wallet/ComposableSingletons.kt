/*
 * Holds eighteen prebuilt composable lambdas that the room invites UI can pass into content slots
 * instead of building a new lambda on each composition. Each is created once, when the object is
 * first accessed, by composableLambdaInstance with a fixed key, and is then reused, so a slot that
 * receives it sees the same instance every time. Each lambda either runs its body or, when its
 * changed flags allow it and the composer is skipping, calls skipToGroupEnd to keep its earlier
 * output. Most bodies resolve one string resource and draw it with Text. Some first read a
 * composition local through composer.consume to get a color or text style, and two call rg2.b and
 * fk4.d instead of Text.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.d
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.StringResources_androidKt

import biz.selvitia.app.R

import unnamed.bb6
import unnamed.db6
import unnamed.fk4
import androidx.compose.foundation.layout.RowScope
import unnamed.pm
import unnamed.ql0
import unnamed.rg2
import unnamed.rl0
import androidx.compose.foundation.lazy.LazyItemScope

/** Composable lambda singletons shared by the room invites screen. */
object `ComposableSingletons$RoomInvitesScreenKt` {
    /**
     * Takes no receiver, so it fits a plain (Composer, Int) slot. The body runs unless (changed
     * and 3) equals 2 while the composer is skipping. For example, changed = 2 during a skipping
     * pass jumps to the group end, while changed = 3, or any pass that is not skipping, draws
     * R.string.room_invites_title. The trailing 131070 is 0x1FFFE, with only bit 0 clear, so only
     * the first argument, the string, is taken as given and the other masked arguments fall back
     * to defaults.
     */
    internal val `lambda$-1660093482`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1660093482,
        tracked = false,
        block = { composer: Composer, changed: Int ->
            if (changed and 3 != 2 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_title, composer, 0), null, 0L, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                // Skipping keeps the output already recorded for this group, so a skipped pass
                // neither reads the string resource again nor calls Text.
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (Composer, Int) -> Unit

    /**
     * Instead of Text, it hands pm.a() and the R.string.back_cd string to rg2.b, with composer and
     * the flags 0 and 12 as the last arguments. It uses the same 3/2 skip test as the title
     * lambda.
     */
    internal val `lambda$799753013`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 799753013,
        tracked = false,
        block = { composer: Composer, changed: Int ->
            if (changed and 3 != 2 || !composer.skipping) {
                rg2.b(
                    pm.a(), StringResources_androidKt.stringResource(R.string.back_cd, composer, 0), null, 0L,
                    composer, 0, 12,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (Composer, Int) -> Unit

    /**
     * The RowScope receiver changes the flag test. The mask 17 keeps bits 0 and 4, and the body is
     * skipped only when they read 16 (bit 4 set, bit 0 clear) and the composer is skipping, so
     * changed = 17 always draws. The receiver itself is never used, and R.string.refresh_cd is
     * drawn as plain Text.
     */
    internal val `lambda$1126530852`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 1126530852,
        tracked = false,
        block = { it: RowScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.refresh_cd, composer, 0), null, 0L, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * The LazyItemScope receiver lets it serve as a lazy list item. It uses the same 17/16 flag
     * test as the RowScope lambdas and shows R.string.room_invites_explanation with the 131070
     * default mask.
     */
    internal val `lambda$-987593605`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -987593605,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_explanation, composer, 0), null,
                    0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * This is the only list item here with no string resource. It calls fk4.d with a modifier from
     * d.e(Modifier.Companion, 1.0f), zeros for the other values, and 6 as the flags passed with
     * composer.
     */
    internal val `lambda$-2062537962`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -2062537962,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                fk4.d(d.e(Modifier.Companion, 1.0f), 0L, 0L, 0, 0.0f, composer, 6)
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    internal val `lambda$974542285`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 974542285,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                val text = StringResources_androidKt.stringResource(R.string.room_invites_sent, composer, 0)
                // consume reads the value that the nearest provider of rl0.a supplies at this
                // point in the tree, so the color follows any override set above this item instead
                // of being fixed.
                val colorScheme: ql0 = composer.consume(rl0.a)
                // 131066 is 131070 minus 4, which clears bit 2, so the third argument,
                // colorScheme.a, is kept instead of being replaced by a default.
                Text(
                    text, null, colorScheme.a, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 0, 0, 131066,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Same shape as the sent-status item above, but it draws
     * R.string.room_invites_delivery_pending with colorScheme.j instead of colorScheme.a.
     */
    internal val `lambda$1901297038`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 1901297038,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                val text = StringResources_androidKt.stringResource(R.string.room_invites_delivery_pending, composer, 0)
                val colorScheme: ql0 = composer.consume(rl0.a)
                Text(
                    text, null, colorScheme.j, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 0, 0, 131066,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Identical to the delivery-pending item except for the string,
     * R.string.room_invites_pending_retry. Both read colorScheme.j from rl0.a, so a change to that
     * one value affects both items.
     */
    internal val `lambda$-1466915505`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -1466915505,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                val text = StringResources_androidKt.stringResource(R.string.room_invites_pending_retry, composer, 0)
                val colorScheme: ql0 = composer.consume(rl0.a)
                Text(
                    text, null, colorScheme.j, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 0, 0, 131066,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    internal val `lambda$-1091048974`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -1091048974,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                val text = StringResources_androidKt.stringResource(R.string.room_invites_owned_rooms, composer, 0)
                // Reads db6.a through consume, the same way the status items read rl0.a, and then
                // hands typography.h to Text.
                val typography: bb6 = composer.consume(db6.a)
                // 65534 is 131070 minus 65536, so bit 16 is cleared as well as bit 0, which tells
                // Text to keep the passed typography.h. With 131070, that argument would give way
                // to its default.
                Text(
                    text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h,
                    composer, 0, 0, 65534,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Plain item for R.string.room_invites_no_rooms. Unlike the header items, it reads no
     * composition local and keeps the 131070 default mask.
     */
    internal val `lambda$-540160752`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -540160752,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_no_rooms, composer, 0), null, 0L,
                    0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Same header pattern as the owned-rooms item: it reads db6.a and passes typography.h with
     * mask 65534, here for R.string.room_invites_package.
     */
    internal val `lambda$-164294221`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -164294221,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                val text = StringResources_androidKt.stringResource(R.string.room_invites_package, composer, 0)
                val typography: bb6 = composer.consume(db6.a)
                Text(
                    text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h,
                    composer, 0, 0, 65534,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * A third header built the same way, for R.string.room_invites_text, so all three headers
     * change together if typography.h changes.
     */
    internal val `lambda$762460532`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 762460532,
        tracked = false,
        block = { it: LazyItemScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                val text = StringResources_androidKt.stringResource(R.string.room_invites_text, composer, 0)
                val typography: bb6 = composer.consume(db6.a)
                Text(
                    text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h,
                    composer, 0, 0, 65534,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Takes no receiver, like the title lambda, and uses the 3/2 flag test, so it fits a
     * (Composer, Int) slot. It draws R.string.room_invites_custom_text.
     */
    internal val `lambda$799658116`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 799658116,
        tracked = false,
        block = { composer: Composer, changed: Int ->
            if (changed and 3 != 2 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_custom_text, composer, 0), null,
                    0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (Composer, Int) -> Unit

    /**
     * Same form as the custom-text lambda, for R.string.room_invites_custom_text_hint, with
     * default styling from the 131070 mask.
     */
    internal val `lambda$717635654`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 717635654,
        tracked = false,
        block = { composer: Composer, changed: Int ->
            if (changed and 3 != 2 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_custom_text_hint, composer, 0),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (Composer, Int) -> Unit

    /**
     * Draws R.string.room_invites_buy in a RowScope slot, using the 17/16 flag test.
     */
    internal val `lambda$437691685`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 437691685,
        tracked = false,
        block = { it: RowScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_buy, composer, 0), null, 0L, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Has the same body as the lambda above but its own key and instance, so a change to the label
     * in one leaves the other as it is.
     */
    internal val `lambda$1120634707`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 1120634707,
        tracked = false,
        block = { it: RowScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_buy, composer, 0), null, 0L, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$-240091038`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -240091038,
        tracked = false,
        block = { it: RowScope, composer: Composer, changed: Int ->
            if (changed and 17 != 16 || !composer.skipping) {
                // Shares the RowScope receiver with the buy labels above, so it can go in the same
                // slot as those labels.
                Text(
                    StringResources_androidKt.stringResource(R.string.cancel_button, composer, 0), null, 0L, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Also draws R.string.room_invites_buy, but with no receiver and the 3/2 flag test, for slots
     * typed (Composer, Int) -> Unit instead of RowScope content.
     */
    internal val `lambda$1849884007`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1849884007,
        tracked = false,
        block = { composer: Composer, changed: Int ->
            if (changed and 3 != 2 || !composer.skipping) {
                Text(
                    StringResources_androidKt.stringResource(R.string.room_invites_buy, composer, 0), null, 0L, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                )
            } else {
                composer.skipToGroupEnd()
            }

            Unit
        },
    ) as (Composer, Int) -> Unit
}
