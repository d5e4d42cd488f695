package unnamed

import android.media.AudioAttributes
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.ui.text.input.OffsetMapping
import androidx.coordinatorlayout.widget.CoordinatorLayout
import `j$`.util.DesugarCollections
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.collections.Grouping
import kotlinx.coroutines.flow.MutableStateFlow

open class CodedWriter() : Grouping<Any?, Class<*>?>,
    MenuCallback,
    MenuHoverListener,
    EntryLookup,
    InsetsListener,
    ApproachAnimation,
    OffsetCalculator,
    OffsetMapping,
    IndexListener,
    ValueParser {

    @JvmField
    var target: Any? = null

    constructor(target: Any?) : this() {
        this.target = target
    }

    constructor(kind: Int) : this() {
        target = when (kind) {
            1 -> {
                // Read only so that the class is initialized.
                val registry = PreferencesSchemaRegistry.instance
                // Uses the descriptor-based factory when it is on the class path.
                val factory = try {
                    Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                        .getDeclaredMethod("getInstance")
                        .invoke(null) as PreferencesMessageInfo
                } catch (e: Exception) {
                    fallbackPreferencesMessageInfo
                }
                val composite = CompositePreferencesMessageInfo()
                composite.factories = arrayOf<PreferencesMessageInfo>(PreferencesMessageInfoSource.defaultInstance, factory)
                // Read only so that the class is initialized.
                val charset = PreferencesProtoInternal.charset
                composite
            }
            2 -> FlagsBuilder()
            9 -> AtomicInteger(0)
            11 -> AudioAttributes.Builder()
            13 -> CopyOnWriteArrayList<Any?>()
            14 -> SharedRegistry()
            20 -> ResultWrapper(0)
            21 -> TimedStore(TimeSource.defaultInstance)
            23 -> Collections.EMPTY_SET
            24 -> MutableStateFlow(StatusDefaults.initial)
            29 -> EntryParser(3)
            else -> {
                // Uses the descriptor-based factory when it is on the class path.
                val factory = try {
                    Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                        .getDeclaredMethod("getInstance")
                        .invoke(null) as MessageInfo
                } catch (e: Exception) {
                    fallbackMessageInfo
                }
                val composite = CompositeMessageInfo()
                composite.factories = arrayOf<MessageInfo>(MessageInfoSource.defaultInstance, factory)
                // Read only so that the class is initialized.
                val charset = ProtoInternal.charset
                composite
            }
        }
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) menu.parentMenu.rootMenu().close(false)
        val presenter = this.target as MenuPresenterBase
        presenter.callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun entryAt(i: Int): ParsedEntry = (this.target as EntryParser).entryAt(i)

    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        val popup = this.target as CascadingMenuState
        popup.hoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun calculateOffset(first: Float, second: Float): Float = 0f

    override fun map(value: Float): Float = (this.target as FloatMapping).map(value)

    @Throws(EntryParseException::class)
    override fun parse(s: String): ParseResult {
        val parser = this.target as EntryParser
        return ResultWrapper(parser.parse(s), 0)
    }

    override fun onSelected(index: Int) {}

    override suspend fun approach(
        scope: ScrollingScope,
        offset: Float,
        velocity: Float,
        onAnimationStep: (Float) -> Unit
    ): AnimationOutcome {
        @Suppress("UNCHECKED_CAST")
        val decaySpec: DecayAnimationSpec<Float> = this.target as DecayAnimationSpec<Float>
        val state = AnimationState(0.0f, velocity)
        return DecayAnimations.animateDecay(scope, offset, state, decaySpec, onAnimationStep) as AnimationOutcome
    }

    override fun onReleased(index: Int) {}

    override fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel) {
        val popup = this.target as CascadingMenuState
        val handler = popup.hoverHandler
        handler.removeCallbacksAndMessages(null)
        val arrayList = popup.showingMenus
        var i = -1
        val it = arrayList.withIndex().iterator()
        while (true) {
            if (!it.hasNext()) break
            val next = it.next()
            if (menu === (next.value as ShowingMenuInfo).menu) {
                i = next.index
                break
            }
        }
        if (i != -1) {
            val nextIndex = i + 1
            val nextInfo = if (nextIndex < arrayList.size) (arrayList[nextIndex] as ShowingMenuInfo) else null
            // Delays the action so that a quick pass over the item does not trigger it.
            handler.postAtTime(
                DelayedMenuAction(0, this, nextInfo, item, menu),
                menu,
                SystemClock.uptimeMillis() + 200
            )
        }
    }
fun addFlagIf(i: Int, condition: Boolean) {
    val builder = this.target as FlagsBuilder
    if (condition) builder.add(i)
}
fun buildAudioAttributes(): AudioAttributesHolder {
    val builder = this.target as AudioAttributes.Builder
    return AudioAttributesHolder(builder.build(), 0)
}
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val presenter = this.target as MenuPresenterBase
        return if (menu !== presenter.menu) {
            presenter.callback?.onOpenSubMenu(menu) ?: false
        } else false
    }

    fun ensureCriticalParamsSupported(header: Payload2) {
        if (isCriticalParamsSatisfied(header)) return
        ReflectionHelper.fail("Unsupported critical header parameter(s)")
    }

    fun currentStatus(): Status {
        val mutableStateFlow = this.target as MutableStateFlow<*>
        return mutableStateFlow.value as Status
    }

    override fun originalToTransformed(i: Int): Int {
        val positions = this.target as SeparatorPositions
        if (i < positions.firstSeparator) return i
        if (i < positions.lastSeparator) return i + 1
        return if (i <= positions.maxLength) i + 2 else positions.maxLength + 2
    }

    fun isCriticalParamsSatisfied(header: JoseHeader): Boolean {
        val d = header.criticalParams
        if (d != null) {
            val it = d.iterator()
            while (it.hasNext()) {
                val str = it.next() as String
                if (!Collections.singleton("b64").contains(str) &&
                    !DesugarCollections.unmodifiableSet(this.target as Set<*>).contains(str)
                ) return false
            }
        }
        return true
    }

fun setDeferredParams(params: Set<*>?) {
    this.target = if (params == null) Collections.EMPTY_SET else params
}
fun setUsage(i: Int): CodedWriter {
    val usage = if (i == 16) 12 else i
    (this.target as AudioAttributes.Builder).setUsage(usage)
    return this
}
fun withUsage(i: Int): CodedWriter = setUsage(i)
    override fun sourceIterator(): Iterator<Any?> = (this.target as Iterable<*>).iterator()

fun supportsFormat(request: MediaRequest): Int {
    val mimeType = request.mimeType
    return if (mimeType == null || !MimeTypeCheck.isSupported(mimeType)) CapabilityFlags.combineFlags(0, 0, 0, 0) else {
        if (FormatSupport.isFullySupported(request.mimeType)) CapabilityFlags.combineFlags(4, 0, 0, 0) else CapabilityFlags.combineFlags(1, 0, 0, 0)
    }
}

    override fun transformedToOriginal(i: Int): Int {
        val positions = this.target as SeparatorPositions
        if (i <= positions.firstSeparator - 1) return i
        if (i <= positions.lastSeparator - 1) return i - 1
        if (i <= positions.maxLength + 1) return i - 2
        return positions.maxLength
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        val impl: WindowInsetsHelper = insets.impl
        val coordinatorLayout = this.target as CoordinatorLayout

        if (coordinatorLayout.n != insets) {
            coordinatorLayout.n = insets
            val topInset = insets.topInset()
            coordinatorLayout.p = topInset > 0
            coordinatorLayout.setWillNotDraw(!(topInset > 0) && coordinatorLayout.background == null)

            if (!impl.isRound()) {
                val childCount = coordinatorLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = coordinatorLayout.getChildAt(i)
                    // Read only so that the class is initialized.
                    val cachedField = FieldCache.cachedField
                    if (childAt.fitsSystemWindows) {
                        val layoutParams = childAt.layoutParams as BehaviorLayoutParams
                        val behavior = layoutParams.behavior
                        if (behavior != null && impl.isRound()) {
                            break
                        }
                    }
                }
            }
            coordinatorLayout.requestLayout()
        }
        return insets
    }

    fun updateStatus(status: Status) {
        @Suppress("UNCHECKED_CAST")
        val mutableStateFlow = this.target as MutableStateFlow<Status>
        do {
            val value = mutableStateFlow.value
            // A ranked status is only replaced by one of higher rank; a fixed one is kept.
            val next = if (value is ResettableStatus || value == StatusDefaults.initial) {
                status
            } else if (value is RankedStatus) {
                if (status.rank <= value.rank) value else status
            } else if (value is FixedStatus) {
                value
            } else {
                ErrorHelper.noBranchMatched()
                return
            }
        } while (!mutableStateFlow.compareAndSet(value, next))
    }

    @Throws(BitsException::class)
    fun writeGroup(i: Int, message: Any?, schema: MessageSchema) {
        val bits = this.target as Bits
        val protoMessage = message as ProtoMessage
        bits.writeTag(i, 3)
        schema.writeTo(protoMessage, bits.writer)
        bits.writeTag(i, 4)
    }

    @Throws(IOException::class)
    fun writeGroupMessage(i: Int, message: Any?, schema: MessageSchema2) {
        val codedOutput = this.target as CodedOutput
        val abstractMessage = message as AbstractMessage
        codedOutput.writeTag(i, 3)
        schema.readFrom(abstractMessage, codedOutput.writer)
        codedOutput.writeTag(i, 4)
    }

    @Throws(BitsException::class)
    fun writeMessage(i: Int, message: Any?, schema: MessageSchema) {
        val bits = this.target as Bits
        val protoMessage = message as ProtoMessage
        bits.writeTag(i, 2)
        bits.writeLength(protoMessage.serializedSize(schema))
        schema.writeTo(protoMessage, bits.writer)
    }

    override fun keyOf(element: Any?): Class<*>? = element as Class<*>?

    companion object {
        @JvmField
        val fallbackMessageInfo: MessageInfoSource = MessageInfoSource(1)
        @JvmField
        val fallbackPreferencesMessageInfo: PreferencesMessageInfoSource = PreferencesMessageInfoSource(1)
        @JvmField
        val orderedIds: IntArray = intArrayOf(
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            31, 20, 21, 22, 23, 24, 25, 33, 26, 34, 35, 27, 28, 29, 30, 32
        )
    }
}
