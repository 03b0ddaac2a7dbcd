package io.sellarix.walletkit

import android.content.Context
import android.content.Intent
import android.net.Uri

import forge_abi.Type

import io.sellarix.forge.did.DidAuthUtils
import io.sellarix.forge.did.bean.AppInfo
import io.sellarix.forge.did.bean.IClaim
import io.sellarix.forge.did.bean.MetaInfo
import io.sellarix.forge.did.bean.ProfileClaim
import io.sellarix.forge.did.bean.SignatureClaim
import io.sellarix.walletkit.bean.WalletInfo
import io.sellarix.walletkit.did.HashType
import io.sellarix.walletkit.hash.Hasher
import io.sellarix.walletkit.utils.Base58Btc
import io.sellarix.walletkit.utils.decodeB58

import java.math.BigInteger

class WalletKit constructor(val appInfo: AppInfo, val chainHost: String,
                            val chainId: String, val appId: String,
                            secretId: String, val callback: String) {

    /**
     * Holds the app's key pair, built from the Base58-decoded `secretId`. Its public key and
     * address identify the app in every link `callWallet` sends.
     */
    val walletInfo: WalletInfo = WalletInfo(secretId.decodeB58())

    /**
     * Asks the wallet for the profile fields named in `info`.
     */
    fun requireAuth(info: List<String>, context: Context, desc: String = "", sessionId: String = "") {
        callWallet(arrayOf(ProfileClaim(MetaInfo(desc, ""), info)), context, sessionId)
    }

    fun requirePayment(amount: BigInteger, from: String, to: String,
                       pk: ByteArray, context: Context, desc: String = "", sessionId: String = ""): Type.Transaction {

        // Always a direct transfer on this kit's `chainId`. No delegatee is passed.
        val tx = TransactionFactory.unSigTransfer(amount, from, to, pk, chainId)

        // `content` carries the full serialized transaction in Base58. `origin` carries the Base58
        // of its SHA3 hash, which is the digest to be signed.
        val signClaim = SignatureClaim(
                metaInfo = MetaInfo(desc, ""),
                orderToken = "",
                content = Base58Btc.encode(tx.toByteArray()),
                origin = Base58Btc.encode(Hasher.hash(HashType.SHA3, tx.toByteArray()))
        )

        callWallet(arrayOf(signClaim), context, sessionId)
        // Returned unsigned, so the caller can pair it with the signature the wallet later sends
        // to `callback`.
        return tx
    }

    fun requireTxSig(tx: Type.Transaction, context: Context, desc: String = "", sessionId: String = "") {
        val signClaim = SignatureClaim(
                metaInfo = MetaInfo(desc, ""),
                orderToken = "",
                content = Base58Btc.encode(tx.toByteArray()),
                origin = Base58Btc.encode(Hasher.hash(HashType.SHA3, tx.toByteArray()))
        )

        callWallet(arrayOf(signClaim), context, sessionId)
    }

    /**
     * Plain text goes into `origin` as is, with empty `content`. The meta tag
     * "walletkit::signature" marks this kind of request.
     */
    fun requireSignature(txt: String, context: Context, desc: String = "", sessionId: String = "") {
        val signClaim = SignatureClaim(
                metaInfo = MetaInfo(desc, "walletkit::signature"),
                orderToken = "",
                content = "",
                origin = txt
        )

        callWallet(arrayOf(signClaim), context, sessionId)
    }

    private fun callWallet(claims: Array<IClaim>, context: Context, sessionId: String = "") {

        // The token timestamp is the current time in milliseconds, and `walletInfo` supplies the
        // key material.
        val token = DidAuthUtils.createDidAuthToken(claims, appInfo, chainHost,
                System.currentTimeMillis(), walletInfo)
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("abt://abtwallet.io/i/?appId=$appId&appPk=${walletInfo.pkBase58()}&url=\"\"" +
                        "&appDid=did:abt:${walletInfo.address}&authInfo=$token" +
                        "&callback=$callback"
                ))
        // Required so the activity can be started from a non-Activity `Context`.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // `sessionId` travels as the "serialNo" extra so replies can be matched to their request.
        intent.putExtra("serialNo", sessionId)
        context.startActivity(intent)

    }

    fun callDeepLink(link: String, context: Context, sessionId: String = "") {
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("${link.replaceBefore("://", "abt")}&callback=$callback"))

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("serialNo", sessionId)
        context.startActivity(intent)
    }


}
