/*
 * Exercises helpers the app carries: the package signature hash, two activity-result contracts,
 * and coroutine start and interception on plain function objects. Each test drives them through
 * Robolectric's shadows and the main looper.
 */
package com.mimeren.safevpn

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import app.coroutine.createCoroutineUnintercepted
import app.coroutine.intercepted
import app.security.SignatureUtils
import contract.RequestMultiplePermissions
import contract.StartActivityForResult
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @Test
    fun signatureHash() {
        // Signature parses its string as hex, so the two fake signatures are the bytes 1,2 and
        // 10,11 that the expected value hashes.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("0102"), Signature("0a0b"))
        // Base64.DEFAULT ends each encoding with a newline, so the expected hash is each
        // signature's SHA-1 in base64, joined by a colon with that newline just before it.
        val sha1 = { bytes: ByteArray -> Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(bytes), Base64.DEFAULT) }
        assertEquals(sha1(byteArrayOf(1, 2)) + ":" + sha1(byteArrayOf(10, 11)), SignatureUtils.getSignatureHash(app))
        val unknown = object : ContextWrapper(app) {
            override fun getPackageName() = "no.such.app"
        }
        assertEquals("", SignatureUtils.getSignatureHash(unknown))
    }

    @Test
    fun requestMultiplePermissions() {
        val contract = RequestMultiplePermissions()
        val permissions = arrayOf(CAMERA, RECORD_AUDIO, READ_CONTACTS)
        val intent = contract.createIntent(app, permissions)
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.action)
        assertArrayEquals(permissions, intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"))
        // An empty request is answered at once with an empty map, without launching anything.
        assertEquals(emptyMap<String, Boolean>(), contract.getSynchronousResult(app, arrayOf())!!.value)
        assertNull("asks while one is missing", contract.getSynchronousResult(app, permissions))
        shadowOf(app).grantPermissions(*permissions)
        // Once all three permissions are held, the answer is synchronous again, with every
        // permission mapped to true.
        assertEquals(permissions.associateWith { true }, contract.getSynchronousResult(app, permissions)!!.value)

        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        intent.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", granted)
        // Results are paired by index with the intent's permission extra. With three names and two
        // grants, only CAMERA and RECORD_AUDIO appear, and READ_CONTACTS is dropped.
        assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to false), contract.parseResult(Activity.RESULT_OK, intent))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_CANCELED, intent))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_OK, null))
    }

    @Test
    fun startActivityForResult() {
        val contract = StartActivityForResult()
        val intent = Intent("pick")
        // The input intent is passed through unchanged, and parseResult wraps that same instance
        // with its code.
        assertSame(intent, contract.createIntent(app, intent))
        val result = contract.parseResult(Activity.RESULT_CANCELED, intent)
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        assertSame(intent, result.data)
    }

    @Test
    fun coroutineIntrinsics() {
        var result: Result<String>? = null
        val lambda: suspend (String) -> String = { "lambda $it" }
        // A suspend lambda is itself a function that takes a Continuation, so the cast exposes the
        // form that createCoroutineUnintercepted extends. resume(Unit) then runs the body and
        // hands its return value to the completion.
        @Suppress("UNCHECKED_CAST")
        (lambda as (String, Continuation<String>) -> Any?)
            .createCoroutineUnintercepted("a", Continuation(EmptyCoroutineContext) { result = it }).resume(Unit)
        assertEquals("lambda a", result!!.getOrThrow())

        var suspended: Continuation<String>? = null
        // A plain function object, not a suspend lambda; returning COROUTINE_SUSPENDED for later
        // keeps its continuation, so the test can resume it from outside.
        val block = object : (String, Continuation<String>) -> Any? {
            override fun invoke(receiver: String, continuation: Continuation<String>): Any? =
                if (receiver == "later") COROUTINE_SUSPENDED.also { suspended = continuation } else "block $receiver"
        }
        // Tries both an empty and a named context; in each, the completion must see the direct
        // return and, later, the resumed value.
        for (context in listOf(EmptyCoroutineContext, CoroutineName("named"))) {
            block.createCoroutineUnintercepted("b", Continuation(context) { result = it }).resume(Unit)
            assertEquals("block b", result!!.getOrThrow())
            block.createCoroutineUnintercepted("later", Continuation(context) { result = it }).resume(Unit)
            suspended!!.resume("resumed")
            assertEquals("resumed", result!!.getOrThrow())
        }

        val plain = Continuation<Unit>(Dispatchers.Main) {}
        // A Continuation built directly, rather than by createCoroutineUnintercepted, comes back
        // as the same object from intercepted.
        assertSame(plain, plain.intercepted())
        result = null
        val coroutine = block.createCoroutineUnintercepted("c", Continuation(Dispatchers.Main) { result = it })
        val intercepted = coroutine.intercepted()
        assertNotSame(coroutine, intercepted)
        intercepted.resume(Unit)
        // Resuming the intercepted continuation only posts to the main looper, so nothing has run
        // until idle drains it.
        assertNull("dispatched to the main thread", result)
        idle()
        assertEquals("block c", result!!.getOrThrow())
    }
}
