/*
 * value must stay below 32, because IdGenerator ORs it unmasked into five bits.
 */
package io.sellarix.walletkit.did

/**
 * Hash algorithms; value is written into DID addresses.
 */
enum class HashType(val value: Int) {
    KECCAK(0),
    SHA3(1),
    KECCAK_384(2),
    SHA3_384(3),
    KECCAK_512(4),
    SHA3_512(5)
}
