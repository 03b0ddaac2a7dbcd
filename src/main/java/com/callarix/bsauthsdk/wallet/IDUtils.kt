/*
 * Derives an app-specific key pair from a seed. Hashes of the app id and account name pick
 * hardened HD path segments, and the path is walked from the master key. The last private key in
 * the path is wrapped as the result.
 */
package com.callarix.bsauthsdk.wallet

import io.sellarix.walletkit.did.DidKeyPair
import io.sellarix.walletkit.did.KeyType
import io.sellarix.walletkit.hash.ArcSha3Hasher
import io.sellarix.walletkit.utils.Base58Btc

import java.math.BigInteger

import org.bitcoinj.crypto.ChildNumber
import org.bitcoinj.crypto.HDKeyDerivation

object IDUtils {
    fun genAppKeyPair(appid: String, accountName: String, index: Int, seed: ByteArray, keyType: KeyType): DidKeyPair {
        val sha3out1 = ArcSha3Hasher.sha256(Base58Btc.decode(appid.removePrefix("did:abt:")), 1)
        val sha3out2 = ArcSha3Hasher.sha256(accountName.toByteArray(), 1)
        // These four bytes are read as a signed big-endian value, so a path segment can be
        // negative.
        val bin = BigInteger(sha3out1.sliceArray(0..3))
        val chn = BigInteger(sha3out2.sliceArray(0..3))
        // Path is built from the first four hash bytes of the app id and the account name
        val inputPath = "m/44'/260'/$bin'/$chn'/$index"

        val chs = inputPath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var root = HDKeyDerivation.createMasterPrivateKey(seed)
        // Index 0 is the "m" marker, so it is skipped. Masking with Integer.MAX_VALUE clears the
        // sign bit, so "-5'" becomes hardened child 2147483643.
        for (i in 1 until chs.size) {
            val cn =
                if (chs[i].endsWith("'")) ChildNumber(chs[i].removeSuffix("'").toInt() and Integer.MAX_VALUE, true)
                else ChildNumber(chs[i].toInt() and Integer.MAX_VALUE, false)
            // Each step replaces root with its child, so root ends at the last segment, which is
            // the unhardened index.
            root = HDKeyDerivation.deriveChildKey(root, cn)
        }
        return DidKeyPair(keyType, root.privKeyBytes)
    }
}
