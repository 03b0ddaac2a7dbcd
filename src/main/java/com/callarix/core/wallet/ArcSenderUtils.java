/*
 * Builds, signs and encodes a forge_abi transaction from an already serialized inner transaction.
 * The inner bytes are wrapped in an Any with the given type URL and placed in an unsigned
 * Transaction with chain id, sender, public key and nonce. That transaction is hashed with the
 * chosen algorithm and signed with the secret key, and the signature is set on a copy of it. The
 * result is the signed transaction's bytes in URL-safe Base64.
 */
package com.callarix.core.wallet;

import com.google.common.io.BaseEncoding;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;

import forge_abi.Type;

import io.sellarix.walletkit.did.HashType;
import io.sellarix.walletkit.did.KeyType;
import io.sellarix.walletkit.hash.ArcKeccakf1600Hasher;
import io.sellarix.walletkit.hash.ArcSha3Hasher;
import io.sellarix.walletkit.signer.Signer;

/**
 * Contains static methods related to transaction processing
 */
public class ArcSenderUtils {

    public static String genTxString(ByteString itxValue, String typeUrl, String chainId, String from, HashType hashType,
                                     KeyType keyType, byte[] skBytes, byte[] pkBytes) {
        // Delegates with staging false, so the nonce is the current time in milliseconds.
        return genTxString(itxValue, typeUrl, chainId, from, hashType, keyType, skBytes, pkBytes, false);
    }

    public static String genTxString(ByteString itxValue, String typeUrl, String chainId, String from, HashType hashType,
                                     KeyType keyType, byte[] skBytes, byte[] pkBytes, boolean staging) {
        Any itx = Any.newBuilder().
                setValue(itxValue)
                .setTypeUrl(typeUrl)
                .buildPartial();

        Type.Transaction unsignedTx = Type.Transaction.newBuilder()
                .setChainId(chainId)
                .setFrom(from)
                .setItx(itx)
                .setPk(ByteString.copyFrom(pkBytes))
                .setNonce(staging ? 0 : System.currentTimeMillis())
                .buildPartial();

        byte[] hash;
        if (hashType.getValue() == HashType.KECCAK.getValue()) {
            // The hash covers the transaction before the signature field is set. Any hash type not
            // listed here leaves an empty array to be signed.
            hash = ArcKeccakf1600Hasher.sha256(unsignedTx.toByteArray(), 1);
        } else if (hashType.getValue() == HashType.SHA3.getValue()) {
            hash = ArcSha3Hasher.sha256(unsignedTx.toByteArray(), 1);
        } else if (hashType.getValue() == HashType.KECCAK_384.getValue()) {
            hash = ArcKeccakf1600Hasher.sha384(unsignedTx.toByteArray(), 1);
        } else if (hashType.getValue() == HashType.SHA3_384.getValue()) {
            hash = ArcSha3Hasher.sha384(unsignedTx.toByteArray(), 1);
        } else if (hashType.getValue() == HashType.KECCAK_512.getValue()) {
            hash = ArcKeccakf1600Hasher.sha512(unsignedTx.toByteArray(), 1);
        } else if (hashType.getValue() == HashType.SHA3_512.getValue()) {
            hash = ArcSha3Hasher.sha512(unsignedTx.toByteArray(), 1);
        } else {
            hash = new byte[0];
        }

        byte[] signatureBytes = Signer.INSTANCE.sign(keyType, hash, skBytes);
        Type.Transaction signedTx = unsignedTx.toBuilder()
                .setSignature(ByteString.copyFrom(signatureBytes))
                .buildPartial();

        // Only the signature is added, so the encoded bytes are the hashed transaction plus its
        // signature field.
        return BaseEncoding.base64Url().encode(signedTx.toByteArray());
    }
}
