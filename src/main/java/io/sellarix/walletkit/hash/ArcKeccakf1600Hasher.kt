/*
 * Each function runs the chosen Keccak size through Hasher.digest for the given number of rounds,
 * giving 32, 48 or 64 bytes. Hasher.hash always passes one round.
 */
package io.sellarix.walletkit.hash

import org.bouncycastle.crypto.digests.KeccakDigest

/** Keccak-f[1600] with the original Keccak padding (not SHA3's), at 256, 384 and 512 bits. */
object ArcKeccakf1600Hasher {

    @JvmStatic
    fun sha256(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(KeccakDigest(256), data, rounds)

    @JvmStatic
    fun sha384(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(KeccakDigest(384), data, rounds)

    @JvmStatic
    fun sha512(data: ByteArray, rounds: Int): ByteArray = Hasher.digest(KeccakDigest(512), data, rounds)
}
