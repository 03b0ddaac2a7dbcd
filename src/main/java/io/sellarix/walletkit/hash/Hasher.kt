/*
 * Maps each HashType to its hasher with a single round, and supplies the iterating digest that
 * both hasher objects share.
 */
package io.sellarix.walletkit.hash

import io.sellarix.walletkit.did.HashType
import org.bouncycastle.crypto.Digest

object Hasher {

    fun hash(type: HashType, data: ByteArray): ByteArray = when (type) {
        HashType.KECCAK -> ArcKeccakf1600Hasher.sha256(data, 1)
        HashType.SHA3 -> ArcSha3Hasher.sha256(data, 1)
        HashType.KECCAK_384 -> ArcKeccakf1600Hasher.sha384(data, 1)
        HashType.SHA3_384 -> ArcSha3Hasher.sha384(data, 1)
        HashType.KECCAK_512 -> ArcKeccakf1600Hasher.sha512(data, 1)
        HashType.SHA3_512 -> ArcSha3Hasher.sha512(data, 1)
    }

    /** Applies the digest `rounds` times, each round hashing the previous output. */
    internal fun digest(d: Digest, data: ByteArray, rounds: Int): ByteArray {
        // With rounds 0 the result is data itself, not a copy. With rounds 2 it is H(H(data)).
        var out = data
        repeat(rounds) {
            // doFinal resets the digest, so the same instance can be fed again on the next round.
            d.update(out, 0, out.size)
            out = ByteArray(d.digestSize)
            d.doFinal(out, 0)
        }
        return out
    }
}
