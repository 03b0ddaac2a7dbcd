/*
 * Builds a signed three-part token for a DID-auth request. The claims become JSON and are wrapped
 * with the issuer DID from WalletInfo's address, three time values, the app info and the chain
 * host. The header and the payload are then base64url-encoded, joined by '.', and signed through
 * Signer with the wallet's secret key.
 */
package io.sellarix.forge.did

import com.google.gson.Gson
import com.google.gson.JsonArray
import io.sellarix.forge.did.bean.AppInfo
import io.sellarix.forge.did.bean.IClaim
import io.sellarix.walletkit.bean.WalletInfo
import io.sellarix.walletkit.did.KeyType
import io.sellarix.walletkit.signer.Signer
import io.sellarix.walletkit.utils.encodeB64Url

object DidAuthUtils {

    /**
     * An Ed25519 JWT issued by the app's DID, valid from timestamp (milliseconds) for five minutes.
     * Its payload is Body plus the app's info and the chain host the wallet should use.
     */
    fun createDidAuthToken(claims: Array<IClaim>, appInfo: AppInfo, chainHost: String,
                           timestamp: Long, walletInfo: WalletInfo): String {
        val gson = Gson()
        // Integer division drops the milliseconds. A timestamp of 12345 gives 12, so the first two
        // time values are "12" and the third is "312".
        val now = timestamp / 1000
        val requested = JsonArray()
        claims.forEach { requested.add(gson.toJsonTree(it)) }
        val body = gson.toJsonTree(Body("did:abt:${walletInfo.address}", now.toString(), now.toString(),
                (now + 300).toString(), requested)).asJsonObject
        body.add("appInfo", gson.toJsonTree(appInfo))
        body.addProperty("chainHost", chainHost)

        // The signature covers the exact encoded text "header.payload", not the JSON. Changing
        // either segment after signing breaks it.
        val unsigned = gson.toJson(Header("Ed25519", "JWT")).toByteArray().encodeB64Url() + "." +
                gson.toJson(body).toByteArray().encodeB64Url()
        val signature = Signer.sign(KeyType.ED25519, unsigned.toByteArray(), walletInfo.secretKey)
        return unsigned + "." + signature.encodeB64Url()
    }
}
