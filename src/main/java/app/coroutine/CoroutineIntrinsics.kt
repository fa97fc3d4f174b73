@file:JvmName("CoroutineIntrinsics")

package app.coroutine

import b9.d_2
import b9.h_2
import d9.a_2
import d9.j_2
import j9.p_2
import x8.o_2

/**
 * A block that is an a_2 builds its own coroutine through c(). Any other block is wrapped in a
 * small state machine.
 */
public fun <R, T> p_2<R, d_2<T>, Any?>.createCoroutineUnintercepted(receiver: R, completion: d_2<T>): d_2<Unit> {
    val wrappedCompletion = d9.h_2.a(completion)
    return if (this is a_2)
        c(receiver, wrappedCompletion)
    else {
        val context = wrappedCompletion.context
        // A context identical to h_2.o uses the j_2 base. Any other context is passed to d9.d_2.
        if (context === h_2.o) {
            object : j_2(wrappedCompletion as d_2<Any?>) {
                private var state = 0

                // The first resume runs the block; the second one hands back its result.
                override fun i(result: Any?): Any? =
                    when (state) {
                        0 -> {
                            state = 1
                            o_2.b(result)
                            // Passing this as the continuation means the block's own completion
                            // resumes this object in state 1.
                            this@createCoroutineUnintercepted.j(receiver, this)
                        }
                        1 -> {
                            state = 2
                            o_2.b(result)
                            result
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : d9.d_2(wrappedCompletion as d_2<Any?>, context) {
                private var state = 0

                // The first resume runs the block; the second one hands back its result.
                override fun i(result: Any?): Any? =
                    when (state) {
                        0 -> {
                            state = 1
                            o_2.b(result)
                            this@createCoroutineUnintercepted.j(receiver, this)
                        }
                        1 -> {
                            state = 2
                            o_2.b(result)
                            result
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/**
 * Only d9.d_2 instances are intercepted; anything else is returned unchanged.
 */
public fun <T> d_2<T>.intercepted(): d_2<T> =
    (this as? d9.d_2)?.o() as d_2<T>? ?: this
