/*
 * Builds, decodes and checks three-part JWTs. createJWT serializes a header and body with Gson,
 * base64url-encodes each without padding, signs "header.body" with Ed25519 and appends the encoded
 * signature. verifyJWT checks the last segment against everything before it. parseJWT decodes the
 * middle segment without verifying it.
 */
package io.sellarix.walletkit.jwt

import com.callarix.core.jwt.Body
import com.callarix.core.model.BSPushRequestContext
import com.google.common.io.BaseEncoding
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.sellarix.forge.did.Header
import io.sellarix.walletkit.did.KeyType
import io.sellarix.walletkit.signer.Signer
import io.sellarix.walletkit.utils.encodeB64Url
import java.util.Date

object JwtUtil {

    /**
     * create jwt by request
     * */
    fun createJWT(requestId: String, response: String, sk: ByteArray, did: String, sessionId: String = "", exp: Long = 300,
                  aud: String, action:String? = null, bsContext: BSPushRequestContext, url: String ): String {
        val header = Header("Ed25519", "JWT")
        // The three timestamps are epoch seconds: now minus ten, now, and now plus exp; with exp
        // 300 at time 1000 they are 990, 1000 and 1300.
        val body = Body(did,
                ((Date().time) / 1000 - 10).toString(),
                (Date().time / 1000).toString(),
                (Date(Date().time + 1000 * exp).time / 1000).toString(),
                aud,
                sessionId,
                requestId,
                response,
                action,
                bsContext,
                url)

        val gson = Gson()
        val unsigned = StringBuilder(BaseEncoding.base64Url().encode(gson.toJson(header).toByteArray()).replace("=", ""))
                .append(".")
                .append(BaseEncoding.base64Url().encode(gson.toJson(body).toByteArray()).replace("=", ""))
                .toString()

        val signature = Signer.sign(KeyType.ED25519, unsigned.toByteArray(), sk)

        // The '=' padding is stripped from the signature so it matches the first two segments.
        return unsigned.plus(".").plus(signature.encodeB64Url()).replace("=", "")
    }

    fun parseJWT(token: String): JsonObject {
        val b64 = token.split(".")
        // Only index 1 is read, so a token with no dot throws IndexOutOfBoundsException.
        return JsonParser().parse(String(BaseEncoding.base64Url().decode(b64[1]))).asJsonObject
    }

    fun verifyJWT(token: String, pk: ByteArray, type: String): Boolean {
        val signature = token.substringAfterLast(".")
        val payload = token.substringBeforeLast(".")
        // Any type other than "ed25519", ignoring case, is verified as SECP256K1.
        return when (KeyType.ED25519.toString().toLowerCase() == type.toLowerCase()) {
            true -> Signer.verify(KeyType.ED25519, payload.toByteArray(), pk, BaseEncoding.base64Url().decode(signature))
            false -> Signer.verify(KeyType.SECP256K1, payload.toByteArray(), pk, BaseEncoding.base64Url().decode(signature))
        }
    }
}
