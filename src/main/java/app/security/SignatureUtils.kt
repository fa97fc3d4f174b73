/*
 * Builds a string identifying the app's signing certificates: each certificate's bytes are hashed
 * with SHA-1, Base64-encoded, and the results joined with colons. A missing package or hash
 * algorithm yields an empty string.
 */
package app.security

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureUtils {

    @Suppress("PackageManagerGetSignatures")
    @JvmStatic
    fun getSignatureHash(ctx: Context): String {
        try {
            val signatures: Array<Signature> = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures
            val signatureHash = StringBuilder()

            val digest: MessageDigest = MessageDigest.getInstance("SHA1")

            for (signature in signatures) {
                digest.update(signature.toByteArray())
                // digest() resets the MessageDigest, so each entry hashes only its own signature.
                // Base64.DEFAULT ends each encoding with a newline, which comes before the colon.
                signatureHash.append(Base64.encodeToString(digest.digest(), Base64.DEFAULT)).append(":")
            }

            if (signatureHash.isNotEmpty()) {
                signatureHash.setLength(signatureHash.length - 1)
            }

            return signatureHash.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
