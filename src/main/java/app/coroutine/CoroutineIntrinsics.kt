@file:JvmName("CoroutineIntrinsics")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.intrinsics.intercepted as interceptedByContext

/**
 * A block that is a BaseContinuationImpl builds its own coroutine through create(). Any other block is wrapped in a
 * small state machine.
 */
public fun <R, T> Function2<R, Continuation<T>, Any?>.createCoroutineUnintercepted(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    val wrappedCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl)
        create(receiver, wrappedCompletion)
    else {
        val context = wrappedCompletion.context
        // A context identical to EmptyCoroutineContext uses the RestrictedContinuationImpl base. Any
        // other context is passed to ContinuationImpl.
        if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(wrappedCompletion as Continuation<Any?>) {
                private var state = 0

                // The first resume runs the block; the second one hands back its result.
                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (state) {
                        0 -> {
                            state = 1
                            result.getOrThrow()
                            // Passing this as the continuation means the block's own completion
                            // resumes this object in state 1.
                            this@createCoroutineUnintercepted.invoke(receiver, this)
                        }
                        1 -> {
                            state = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(wrappedCompletion as Continuation<Any?>, context) {
                private var state = 0

                // The first resume runs the block; the second one hands back its result.
                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (state) {
                        0 -> {
                            state = 1
                            result.getOrThrow()
                            this@createCoroutineUnintercepted.invoke(receiver, this)
                        }
                        1 -> {
                            state = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/**
 * Only ContinuationImpl instances are intercepted; anything else is returned unchanged.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.interceptedByContext() as Continuation<T>? ?: this
