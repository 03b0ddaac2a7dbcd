package io.sellarix.walletkit.hash

import org.bouncycastle.crypto.digests.SHA3Digest

/** FIPS 202 SHA3-256. */
object ArcSha3Hasher {

    @JvmStatic
    fun sha256(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(SHA3Digest(256), data, rounds)
}
