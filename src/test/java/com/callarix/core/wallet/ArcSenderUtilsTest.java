/*
 * Checks that genTxString builds a transaction holding the given inner transaction, type URL,
 * chain, sender and public key, and returns it as base64url text. It also checks that the
 * transaction is signed over a hash of its unsigned form, using the hash type the caller picks.
 * sign decodes the text back into a Transaction, and assertVerifies recomputes the hash with
 * Bouncy Castle digests and verifies the signature. With staging true the nonce is 0; with staging
 * false it is positive.
 */
package com.callarix.core.wallet;

import com.google.protobuf.ByteString;

import forge_abi.Transfer;
import forge_abi.Type;

import io.sellarix.walletkit.did.DidKeyPair;
import io.sellarix.walletkit.did.HashType;
import io.sellarix.walletkit.did.KeyType;
import io.sellarix.walletkit.signer.Signer;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.KeccakDigest;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.junit.Test;

import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArcSenderUtilsTest {

    /**
     * One encoded transfer is reused for every case and compared byte for byte with the
     * transaction's itx value.
     */
    private final ByteString itx = Transfer.TransferTx.newBuilder().setTo("z1to").build().toByteString();

    @Test
    public void signatureCoversHashOfUnsignedTxForTheHashTypeGiven() throws Exception {
        DidKeyPair ed = new DidKeyPair(KeyType.ED25519, key(3));
        // Every hash type is checked with the same Ed25519 key pair.
        for (HashType h : HashType.values()) {
            Type.Transaction tx = sign(h, ed, true);
            assertEquals(0, tx.getNonce());
            assertEquals("fg:t:transfer", tx.getItx().getTypeUrl());
            assertEquals(itx, tx.getItx().getValue());
            assertEquals("main", tx.getChainId());
            assertEquals("did:abt:me", tx.getFrom());
            assertVerifies(h, ed, tx);
        }
        DidKeyPair k1 = new DidKeyPair(KeyType.SECP256K1, key(4));
        // Only the non-staging path with SHA3 and a secp256k1 key is checked, and it must give a
        // positive nonce.
        Type.Transaction live = sign(HashType.SHA3, k1, false);
        assertTrue(live.getNonce() > 0);
        assertVerifies(HashType.SHA3, k1, live);
    }

    private Type.Transaction sign(HashType h, DidKeyPair kp, boolean staging) throws Exception {
        String s = ArcSenderUtils.genTxString(itx, "fg:t:transfer", "main", "did:abt:me", h, kp.getKeyType(),
                kp.getPrivateKey(), kp.getPublicKey(), staging);
        return Type.Transaction.parseFrom(Base64.getUrlDecoder().decode(s));
    }

    private static void assertVerifies(HashType h, DidKeyPair kp, Type.Transaction tx) {
        assertEquals(ByteString.copyFrom(kp.getPublicKey()), tx.getPk());
        // The signed bytes are the whole transaction with only the signature cleared, so the
        // nonce, public key and every other field are covered.
        byte[] unsigned = tx.toBuilder().clearSignature().build().toByteArray();
        // Example: hash types with values 0 and 1 use 256 bits, 2 and 3 use 384, and higher values
        // use 512. Names starting with SHA3 get SHA3Digest and all others get KeccakDigest, so
        // this relies on the HashType numbering.
        int bits = h.getValue() < 2 ? 256 : h.getValue() < 4 ? 384 : 512;
        Digest d = h.name().startsWith("SHA3") ? new SHA3Digest(bits) : new KeccakDigest(bits);
        d.update(unsigned, 0, unsigned.length);
        byte[] hash = new byte[d.getDigestSize()];
        d.doFinal(hash, 0);
        assertTrue(h.name(), Signer.INSTANCE.verify(kp.getKeyType(), hash, kp.getPublicKey(),
                tx.getSignature().toByteArray()));
    }

    private static byte[] key(int fill) {
        // Keys filled with one repeated byte make every run produce the same key pairs.
        byte[] k = new byte[32];
        Arrays.fill(k, (byte) fill);
        return k;
    }
}
