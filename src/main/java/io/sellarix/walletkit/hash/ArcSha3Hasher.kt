/*
 * Same shape as the Keccak hasher, but using SHA3Digest. Hasher.hash uses these for the SHA3
 * HashType values, always with one round.
 */
package io.sellarix.walletkit.hash

import org.bouncycastle.crypto.digests.SHA3Digest

/** FIPS 202 SHA3 at 256, 384 and 512 bits. */
object ArcSha3Hasher {

    @JvmStatic
    fun sha256(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(SHA3Digest(256), data, rounds)

    @JvmStatic
    fun sha384(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(SHA3Digest(384), data, rounds)

    @JvmStatic
    fun sha512(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(SHA3Digest(512), data, rounds)
}
