/*
 * Permission-request contract that packs the permission names into a request intent and maps the
 * returned grant results back to those names. getSynchronousResult answers without any request
 * when the input is empty or already fully granted; otherwise it returns null, and parseResult
 * reads the reply.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    companion object {
        /**
         * Builds the request without a Context; the instance override below just delegates here.
         */
        fun createIntent(input: Array<String>): Intent {
            return Intent(
                "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
            ).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    /**
     * Skips the request when every permission is already granted.
     */
    override fun getSynchronousResult(
        context: Context, input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val isGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        // Only when all are granted: with A granted and B denied, the result is null, so the whole
        // set is requested.
        if (isGranted) return SynchronousResult(input.associateWith { true })
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (null == intent) return emptyMap()

        val permissions =
            intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults =
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (null == grantResults || null == permissions) return emptyMap()

        val granted = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip pairs names and results by position and stops at the shorter array, so names without
        // a result are dropped.
        return permissions.zip(granted).toMap()
    }
}
