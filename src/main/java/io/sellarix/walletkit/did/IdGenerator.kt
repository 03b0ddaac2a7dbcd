/*
 * Turns a public key into an address using Hasher and Base58Btc. sk2did and genAppDid build the
 * key pair first and then add the "did:abt:" prefix.
 */
package io.sellarix.walletkit.did

import io.sellarix.walletkit.hash.Hasher
import io.sellarix.walletkit.utils.Base58Btc

/**
 * A DID is "did:abt:" + address. The address is Base58 of 26 bytes: two type bytes (role in the
 * top 6 bits, key type in the next 5, hash type in the low 5), the first 20 bytes of the hash of
 * the public key, and the first 4 bytes of the hash of those 22 bytes as a checksum.
 */
object IdGenerator {

    fun sk2did(sk: ByteArray): String = genAppDid(DidKeyPair(KeyType.ED25519, sk))

    fun genAppDid(keyPair: DidKeyPair): String =
            "did:abt:" + pk2Address(RoleType.ACCOUNT, keyPair.keyType, HashType.SHA3, keyPair.publicKey)

    fun pk2Address(role: RoleType, keyType: KeyType, hashType: HashType, pk: ByteArray): String {
        // Example: APPLICATION (1), ED25519 (0) and SHA3 (1) give 1 shl 10 or 0 or 1 = 1025, which
        // is the bytes 0x04 0x01. ACCOUNT gives 1, which leads with a 0x00 byte, so the address
        // starts with '1'.
        val type = (role.ordinal shl 10) or (keyType.ordinal shl 5) or hashType.value
        val body = byteArrayOf((type shr 8).toByte(), type.toByte()) + Hasher.hash(hashType, pk).copyOf(20)
        return Base58Btc.encode(body + Hasher.hash(hashType, body).copyOf(4))
    }
}
