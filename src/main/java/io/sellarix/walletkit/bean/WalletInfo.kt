/*
 * Everything is derived from the secret key once, at construction. DidKeyPair gives the Ed25519
 * public key, and IdGenerator gives an APPLICATION-role SHA3 address from it. DidAuthUtils builds
 * its issuer DID from that address, and pkBase58 returns the public key as Base58 text.
 */
package io.sellarix.walletkit.bean

import io.sellarix.walletkit.did.DidKeyPair
import io.sellarix.walletkit.did.HashType
import io.sellarix.walletkit.did.IdGenerator
import io.sellarix.walletkit.did.KeyType
import io.sellarix.walletkit.did.RoleType
import io.sellarix.walletkit.utils.Base58Btc

/**
 * An app's own Ed25519 wallet; a 64-byte secret key (seed + public key) signs with its first 32
 * bytes.
 */
class WalletInfo(val secretKey: ByteArray) {

    private val publicKey: ByteArray = DidKeyPair(KeyType.ED25519, secretKey).publicKey

    val address: String = IdGenerator.pk2Address(RoleType.APPLICATION, KeyType.ED25519, HashType.SHA3, publicKey)

    fun pkBase58(): String = Base58Btc.encode(publicKey)
}
