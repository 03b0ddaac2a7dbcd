/*
 * The public key is computed once, at construction. The when covers every KeyType, so adding a key
 * type without a branch here fails to compile.
 */
package io.sellarix.walletkit.did

import org.bitcoinj.core.ECKey
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters

/**
 * A private key and the public key derived from it: 32 bytes for Ed25519, the uncompressed
 * 65-byte point for secp256k1.
 */
class DidKeyPair(val keyType: KeyType, val privateKey: ByteArray) {

    val publicKey: ByteArray = when (keyType) {
        KeyType.ED25519 -> Ed25519PrivateKeyParameters(privateKey, 0).generatePublicKey().encoded
        KeyType.SECP256K1 -> ECKey.fromPrivate(privateKey, false).pubKey
    }
}
