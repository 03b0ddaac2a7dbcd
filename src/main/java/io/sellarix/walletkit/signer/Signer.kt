/*
 * sign and verify choose the algorithm from KeyType. Both secp256k1 branches first hash the data
 * with Hasher's SHA3, so any change to that step must be made in both places. DidAuthUtils signs
 * its tokens through sign.
 */
package io.sellarix.walletkit.signer

import io.sellarix.walletkit.did.HashType
import io.sellarix.walletkit.did.KeyType
import io.sellarix.walletkit.hash.Hasher
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Ed25519 signs the data itself (64-byte signature). secp256k1 signs the SHA3-256 of the data
 * with deterministic ECDSA (low S, DER-encoded).
 */
object Signer {

    fun sign(keyType: KeyType, data: ByteArray, sk: ByteArray): ByteArray = when (keyType) {
        KeyType.ED25519 -> Ed25519Signer().also {
            it.init(true, Ed25519PrivateKeyParameters(sk, 0))
            it.update(data, 0, data.size)
        }.generateSignature()
        // Sha256Hash.wrap only wraps the 32-byte SHA3 result, so nothing is hashed a second time.
        KeyType.SECP256K1 -> ECKey.fromPrivate(sk).sign(Sha256Hash.wrap(Hasher.hash(HashType.SHA3, data))).encodeToDER()
    }

    /** A malformed key or signature verifies as false. */
    fun verify(keyType: KeyType, data: ByteArray, pk: ByteArray, signature: ByteArray): Boolean = try {
        when (keyType) {
            KeyType.ED25519 -> Ed25519Signer().also {
                it.init(false, Ed25519PublicKeyParameters(pk, 0))
                it.update(data, 0, data.size)
            }.verifySignature(signature)
            KeyType.SECP256K1 -> ECKey.verify(Hasher.hash(HashType.SHA3, data), signature, pk)
        }
    } catch (e: Exception) {
        false
    }
}
