/*
 * Reordering the entries changes every address, because each ordinal is shifted left by 5 into it.
 */
package io.sellarix.walletkit.did

/**
 * Signing key algorithms; the ordinal is written into DID addresses.
 */
enum class KeyType {
    ED25519,
    SECP256K1
}
