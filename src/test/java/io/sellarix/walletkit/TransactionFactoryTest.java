/*
 * Checks that the TransactionFactory builders put the given chain, public key and sender on each
 * unsigned transaction, and pack the right inner message under the type URL "fg:t:" plus its kind.
 * itx asserts these common envelope fields and returns the inner bytes so each test can parse the
 * specific message.
 */
package io.sellarix.walletkit;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import forge_abi.Declare;
import forge_abi.Exchange;
import forge_abi.Poke;
import forge_abi.RetrieveSwap;
import forge_abi.RevokeSwap;
import forge_abi.SetupSwap;
import forge_abi.Transfer;
import forge_abi.Type;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TransactionFactoryTest {

    private final TransactionFactory f = TransactionFactory.INSTANCE;
    private final byte[] pk = {1, 2, 3};
    private final byte[] key = {9, 8, 7};

    @Test
    public void buildersSetTheFieldsAndTypeUrlsTheyName() throws Exception {
        Transfer.TransferTx tr = Transfer.TransferTx.parseFrom(itx(f.unSigTransfer(BigInteger.valueOf(1000), "a", "b", pk, "c", null), "transfer", "a"));
        assertEquals("b", tr.getTo());
        // 1000 is stored as the big-endian bytes 0x03 0xE8, since 3 × 256 + 232 = 1000.
        assertEquals(ByteString.copyFrom(new byte[]{3, (byte) 0xE8}), tr.getValue().getValue());

        Exchange.ExchangeTx ex = Exchange.ExchangeTx.parseFrom(itx(f.unSigExchange(BigInteger.TEN, "asset1", "a", "b", pk, "c"), "exchange", "a"));
        assertEquals("b", ex.getTo());
        // The sender's value bytes read back as a BigInteger equal to 10.
        assertEquals(BigInteger.TEN, new BigInteger(ex.getSender().getValue().getValue().toByteArray()));
        assertEquals(List.of("asset1"), ex.getReceiver().getAssetsList());

        // The declare transaction always carries the moniker "account".
        assertEquals("account", Declare.DeclareTx.parseFrom(itx(f.declareTx("a", "c", pk), "declare", "a")).getMoniker());

        SetupSwap.SetupSwapTx setup = SetupSwap.SetupSwapTx.parseFrom(itx(f.setup_swap(f, "12.7", 100, key, "r", "c", pk, "a"), "setup_swap", "a"));
        // The amount "12.7" comes out as 12, so the fractional part is dropped. The hashlock is
        // the SHA3-256 hash of the key.
        assertEquals(BigInteger.valueOf(12), new BigInteger(setup.getValue().getValue().toByteArray()));
        assertEquals(100, setup.getLocktime());
        assertEquals("r", setup.getReceiver());
        assertEquals(ByteString.copyFrom(MessageDigest.getInstance("SHA3-256").digest(key)), setup.getHashlock());

        RetrieveSwap.RetrieveSwapTx get = RetrieveSwap.RetrieveSwapTx.parseFrom(itx(f.retrieve(f, "swap", key, "c", pk, "a"), "retrieve_swap", "a"));
        assertEquals("swap", get.getAddress());
        // Retrieve carries the raw key as hashkey, which hashes to the hashlock that setup stored.
        assertEquals(ByteString.copyFrom(key), get.getHashkey());

        assertEquals("swap", RevokeSwap.RevokeSwapTx.parseFrom(itx(f.revoke(f, "swap", key, "c", pk, "a"), "revoke_swap", "a")).getAddress());

        Type.Transaction poke = f.poke("p", "c", pk, "a");
        Poke.PokeTx pt = Poke.PokeTx.parseFrom(itx(poke, "poke", "a"));
        assertEquals("p", pt.getAddress());
        // Poke carries today's date as yyyy-MM-dd and nonce 0.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pt.getDate());
        assertEquals(0, poke.getNonce());
    }

    @Test
    public void delegateeSendsTransferOnBehalfOfFrom() throws InvalidProtocolBufferException {
        Type.Transaction tx = f.unSigTransfer(BigInteger.ONE, "a", "b", pk, "c", "d");
        // With delegatee "d", the transaction is sent from "d" and names "a" as delegator. An
        // empty delegatee leaves the delegator empty.
        itx(tx, "transfer", "d");
        assertEquals("a", tx.getDelegator());
        assertEquals("", f.unSigTransfer(BigInteger.ONE, "a", "b", pk, "c", "").getDelegator());
    }

    /**
     * from is the party the envelope names as sender: the plain sender, or the delegatee when one
     * is given.
     */
    private ByteString itx(Type.Transaction tx, String kind, String from) {
        assertEquals("c", tx.getChainId());
        assertEquals(ByteString.copyFrom(pk), tx.getPk());
        assertEquals(from, tx.getFrom());
        assertEquals("fg:t:" + kind, tx.getItx().getTypeUrl());
        return tx.getItx().getValue();
    }
}
