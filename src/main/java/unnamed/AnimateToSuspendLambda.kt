/*
 * Animates one of an ElevationAnimator's two animatables to target, as a coroutine. invoke creates
 * a fresh copy bound to the given continuation and runs it from the start. invokeSuspend is a
 * two-state machine: label 0 starts animateTo and may suspend, and label 1 resumes with the
 * AnimationResult. Which animation spec is used depends on the animator's useEnterSpec flag at the
 * moment the animation starts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.IntrinsicsKt
import kotlin.coroutines.jvm.internal.Boxing
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that animates one of [animator]'s animatables to [target]; [kind] 0 uses the
 * primary animatable, any other kind the secondary one.
 */
class AnimateToSuspendLambda(
    val animator: ElevationAnimator,
    val target: Float,
    completion: Continuation<Any?>?,
    val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label: Int = 0

    /**
     * Each copy keeps animator, target and kind, so the lambda can be started many times, each run
     * with its own label.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val next = completion as Continuation<Any?>
        return when (kind) {
            0 -> AnimateToSuspendLambda(animator, target, next, 0)
            else -> AnimateToSuspendLambda(animator, target, next, 1)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<*>
        return when (kind) {
            // Both kinds take the same path here; kind matters only later, in invokeSuspend.
            0 -> (create(scope, continuation) as AnimateToSuspendLambda).invokeSuspend(Unit)
            else -> (create(scope, continuation) as AnimateToSuspendLambda).invokeSuspend(Unit)
        }
    }

    public override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED()
        when (kind) {
            0 -> {
                // Label 0 means not started and label 1 means suspended in animateTo. Any other
                // value ends with Errors.fail and returns null.
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        Errors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultKt.throwOnFailure(result)
                    result as AnimationResult<*, *>
                } else {
                    ResultKt.throwOnFailure(result)
                    val animatable = animator.primaryAnimatable
                    // If the animatable is missing, the coroutine ends at once with Unit and no
                    // animation runs.
                    if (animatable != null) {
                        val f = Boxing.boxFloat(target)
                        val animationSpec = if (animator.useEnterSpec) androidx.compose.material3.a.f else androidx.compose.material3.a.g_2
                        // label is set before the call, so a resume after suspension lands in the
                        // state 1 branch.
                        label = 1
                        // Only the value and the spec are given, and this is passed as the
                        // continuation. The remaining parameters take their defaults.
                        val animationResult = Animatable.`animateTo$default`(animatable, f, animationSpec, null, null, this, 12, null)
                        // On suspension the marker is returned upward. The result arrives later
                        // through invokeSuspend, with label 1.
                        if (animationResult === coroutineSuspended) {
                            return coroutineSuspended
                        }
                        animationResult as AnimationResult<*, *>
                    }
                }
                return Unit
            }
            else -> {
                // Runs the same state machine as kind 0, but on secondaryAnimatable.
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        Errors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultKt.throwOnFailure(result)
                    result as AnimationResult<*, *>
                } else {
                    ResultKt.throwOnFailure(result)
                    val animatable = animator.secondaryAnimatable
                    if (animatable != null) {
                        val f = Boxing.boxFloat(target)
                        val animationSpec = if (animator.useEnterSpec) androidx.compose.material3.a.f else androidx.compose.material3.a.g_2
                        label = 1
                        val animationResult = Animatable.`animateTo$default`(animatable, f, animationSpec, null, null, this, 12, null)
                        if (animationResult === coroutineSuspended) {
                            return coroutineSuspended
                        }
                        animationResult as AnimationResult<*, *>
                    }
                }
                return Unit
            }
        }
    }
}
