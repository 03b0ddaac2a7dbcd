/*
 * Builds unsigned Forge chain transactions (transfer, exchange, declare, atomic swap
 * setup/retrieve/revoke and poke) as protobuf messages for a wallet to sign. Each builder first
 * assembles a type-specific inner message, serializes it into an `Any` with a fixed `fg:t:` type
 * URL, then wraps it in a `Type.Transaction` carrying the chain id, the caller's public key, the
 * sender address and a nonce. Amounts pass through `bigintegerToBigUint`, which relies on
 * `unsigned` to produce non-negative magnitude bytes. Messages are finished with `buildPartial`,
 * so no required-field check runs, and no signature is ever set here.
 */
package io.sellarix.walletkit

import com.google.protobuf.Any
import com.google.protobuf.ByteString

import forge_abi.Declare
import forge_abi.Exchange
import forge_abi.Poke
import forge_abi.RetrieveSwap
import forge_abi.RevokeSwap
import forge_abi.SetupSwap
import forge_abi.Transfer
import forge_abi.Type

import io.sellarix.walletkit.did.HashType
import io.sellarix.walletkit.hash.Hasher
import io.sellarix.walletkit.utils.toByteString

import java.math.BigDecimal
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Stateless holder of the builders; every method depends only on its arguments and the clock.
 */
object TransactionFactory {
    // With a non-empty delegatee the tx is sent from the delegatee on behalf of `from`.
    fun unSigTransfer(amount: BigInteger, from: String, to: String, pk: ByteArray,
                      chainId: String, delegatee: String? = null): Type.Transaction {

        // The inner transfer carries only the recipient and the amount; the sender lives on the
        // outer transaction.
        val itx = Transfer.TransferTx.newBuilder()
                .setTo(to)
                .setValue(bigintegerToBigUint(amount)).buildPartial()
        // The nonce is the current epoch millisecond, so two calls within the same millisecond get
        // the same nonce.
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(delegatee.takeUnless { it.isNullOrEmpty() } ?: from)
                .setNonce(System.currentTimeMillis())
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:transfer")
                                .setValue(itx.toByteString())
                                .buildPartial()
                ).also {
                    // Only set when a delegatee is used. `from` then moves here, because `setFrom`
                    // above already took the delegatee.
                    if (delegatee.isNullOrEmpty().not())
                        it.delegator = from
                }
                .buildPartial()
    }

    /**
     * Builds a two-sided swap. The sender side offers `amount` in the native token, and the
     * receiver side is expected to hand over the single asset address `asset`.
     */
    fun unSigExchange(amount: BigInteger, asset: String, from: String, to: String,
                      pk: ByteArray, chainId: String): Type.Transaction {
        val itx = Exchange.ExchangeTx.getDefaultInstance().toBuilder()
                .setTo(to)
                .setSender(Exchange.ExchangeInfo.getDefaultInstance().toBuilder()
                        .setValue(bigintegerToBigUint(amount))
                        .buildPartial())
                .setReceiver(Exchange.ExchangeInfo.getDefaultInstance().toBuilder()
                        .addAssets(asset)
                        .buildPartial()).buildPartial()
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(from)
                .setNonce(System.currentTimeMillis())
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:exchange")
                                .setValue(itx.toByteString())
                                .buildPartial()
                )
                .buildPartial()

    }

    /**
     * Registers `address` on chain. The moniker is always the fixed text "account".
     */
    fun declareTx(address: String, chainId: String, pk: ByteArray): Type.Transaction {
        val itx = Declare.DeclareTx.newBuilder().setMoniker("account").buildPartial()
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(address)
                .setNonce(System.currentTimeMillis())
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:declare")
                                .setValue(itx.toByteString())
                                .buildPartial()
                )
                .buildPartial()
    }

    /**
     * Locks `demandToken` for `receiver` until `blockHeight`. The hashlock stores only the SHA3
     * hash of `hashKey`, never the key itself.
     */
    fun TransactionFactory.setup_swap(demandToken: String, blockHeight: Int, hashKey: ByteArray, receiver: String, chainId: String, pk: ByteArray, addr: String): Type.Transaction {
        // The amount is parsed as a decimal and truncated toward zero, so "12.9" gives 12. Unlike
        // `bigintegerToBigUint`, these bytes skip `unsigned`, so they are the plain
        // two's-complement form.
        val itx = SetupSwap.SetupSwapTx.newBuilder()
                .setValue(Type.BigUint.getDefaultInstance().toBuilder()
                        .setValue(BigDecimal(demandToken).toBigInteger().toByteArray().toByteString())
                        .buildPartial())
                .setLocktime(blockHeight)
                .setHashlock(Hasher.hash(HashType.SHA3, hashKey).toByteString())
                .setReceiver(receiver).buildPartial()
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(addr)
                .setNonce(System.currentTimeMillis())
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:setup_swap")
                                .setValue(itx.toByteString())
                                .buildPartial()
                )
                .buildPartial()
    }

    /**
     * Claims the swap at `swapAddr` by sending the raw `hashKey`, the same bytes whose SHA3 hash
     * `setup_swap` placed in the hashlock.
     */
    fun TransactionFactory.retrieve(swapAddr: String, hashKey: ByteArray, chainId: String, pk: ByteArray, addr: String): Type.Transaction {
        val itx = RetrieveSwap.RetrieveSwapTx.newBuilder()
                .setAddress(swapAddr)
                .setHashkey(hashKey.toByteString())
                .buildPartial()
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(addr)
                .setNonce(System.currentTimeMillis())
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:retrieve_swap")
                                .setValue(itx.toByteString())
                                .buildPartial()
                ).buildPartial()
    }

    /**
     * The built message carries only the swap address.
     */
    fun TransactionFactory.revoke(swapAddr: String, hashKey: ByteArray, chainId: String, pk: ByteArray, addr: String): Type.Transaction {
        val itx = RevokeSwap.RevokeSwapTx.newBuilder()
                .setAddress(swapAddr)
                .buildPartial()
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(addr)
                .setNonce(System.currentTimeMillis())
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:revoke_swap")
                                .setValue(itx.toByteString())
                                .buildPartial()
                )
                .buildPartial()
    }


    /**
     * The date is today's calendar date in the device's default time zone, formatted like
     * "2000-01-31".
     */
    fun poke(pokeAddress: String, chainId: String, pk: ByteArray, from: String): Type.Transaction {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val dateString = format.format(Date())
        val itx = Poke.PokeTx.getDefaultInstance().toBuilder().setAddress(pokeAddress).setDate(dateString).buildPartial()
        // Unlike the other builders, this one uses a constant nonce of 0 instead of the clock.
        return Type.Transaction.getDefaultInstance().toBuilder()
                .setChainId(chainId)
                .setPk(ByteString.copyFrom(pk))
                .setFrom(from)
                .setNonce(0)
                .setItx(
                        Any.getDefaultInstance().toBuilder()
                                .setTypeUrl("fg:t:poke")
                                .setValue(itx.toByteString())
                                .buildPartial()
                )
                .buildPartial()
    }

    /**
     * Wraps the big-endian bytes of `unsigned(amount)`. A positive value with its top bit set
     * keeps the leading 0x00 that `BigInteger.toByteArray` adds, so 255 becomes bytes 00 FF.
     */
    fun bigintegerToBigUint(amount: BigInteger): Type.BigUint {
        return Type.BigUint.getDefaultInstance().toBuilder()
                .setValue(ByteString.copyFrom(unsigned(amount).toByteArray()))
                .buildPartial()
    }

    // Negative values get a leading zero byte so their two's-complement bytes read as non-negative.
    fun unsigned(b: BigInteger): BigInteger {

        // Zero and positive values are already in the wanted form and pass through unchanged.
        if (b.signum() >= 0) return b
        val bytes = b.toByteArray()
        // Example: -1 has the bytes [FF]. Padding gives [00, FF], which reads as 255. Likewise
        // -128 ([80]) becomes 128.
        val padded = ByteArray(bytes.size + 1)
        padded[0] = 0
        System.arraycopy(bytes, 0, padded, 1, bytes.size)
        return BigInteger(padded)
    }
}
