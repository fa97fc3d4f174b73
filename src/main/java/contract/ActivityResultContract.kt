package contract

import android.content.Context
import android.content.Intent

/**
 * Contract that builds an [Intent] from an input and parses the returned result into an output.
 * @param I The type of input required by the contract.
 * @param O The type of output produced by the contract.
 **/
abstract class ActivityResultContract<I, O> {
    /**
     * Create an intent for the given input.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Returns a result right away when no activity needs to be started, otherwise null.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null


    /**
     * Maps the activity's result code and returned intent, which may be null, to the output.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Holder for a synchronous result for a contract
     */
    class SynchronousResult<T>(val value: T)
}
