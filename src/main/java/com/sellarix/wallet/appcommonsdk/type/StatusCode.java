/*
 * Enumerates status codes, each paired with the raw string it is matched by. Incoming strings are
 * mapped back through safeValueOf, which falls back to $UNKNOWN instead of throwing, so unexpected
 * codes do not fail the lookup.
 */
package com.sellarix.wallet.appcommonsdk.type;

/**
 * *************************
 * Status Code:
 * *************************
 */
public enum StatusCode {
    INVALID_SENDER_STATE("INVALID_SENDER_STATE"),
    
    INVALID_TX_SIZE("INVALID_TX_SIZE"),
    
    FORBIDDEN("FORBIDDEN"),
    
    INVALID_CHAIN_ID("INVALID_CHAIN_ID"),
    
    EXPIRED_ASSET("EXPIRED_ASSET"),
    
    INVALID_ASSET("INVALID_ASSET"),
    
    EXPIRED_WALLET_TOKEN("EXPIRED_WALLET_TOKEN"),
    
    CONSUMED_ASSET("CONSUMED_ASSET"),
    
    UNSUPPORTED_STAKE("UNSUPPORTED_STAKE"),
    
    INVALID_WALLET("INVALID_WALLET"),
    
    INTERNAL("INTERNAL"),
    
    INVALID_PASSPHRASE("INVALID_PASSPHRASE"),
    
    EXPIRED_TX("EXPIRED_TX"),
    
    INVALID_FORGE_STATE("INVALID_FORGE_STATE"),
    
    INSUFFICIENT_STAKE("INSUFFICIENT_STAKE"),
    
    INVALID_OWNER("INVALID_OWNER"),
    
    INVALID_STAKE_STATE("INVALID_STAKE_STATE"),
    
    UNSUPPORTED_TX("UNSUPPORTED_TX"),
    
    INVALID_MULTISIG("INVALID_MULTISIG"),
    
    INVALID_SIGNATURE("INVALID_SIGNATURE"),
    
    INVALID_RECEIVER_STATE("INVALID_RECEIVER_STATE"),
    
    TOO_MANY_TXS("TOO_MANY_TXS"),
    
    READONLY_ASSET("READONLY_ASSET"),
    
    ACCOUNT_MIGRATED("ACCOUNT_MIGRATED"),
    
    BANNED_UNSTAKE("BANNED_UNSTAKE"),
    
    NOENT("NOENT"),
    
    INVALID_SIGNER_STATE("INVALID_SIGNER_STATE"),
    
    INSUFFICIENT_FUND("INSUFFICIENT_FUND"),
    
    INVALID_TX("INVALID_TX"),
    
    UNTRANSFERRABLE_ASSET("UNTRANSFERRABLE_ASSET"),
    
    INSUFFICIENT_DATA("INSUFFICIENT_DATA"),
    
    TIMEOUT("TIMEOUT"),
    
    CONSENSUS_RPC_ERROR("CONSENSUS_RPC_ERROR"),
    
    STORAGE_RPC_ERROR("STORAGE_RPC_ERROR"),
    
    OK("OK"),
    
    INVALID_MONIKER("INVALID_MONIKER"),
    
    INVALID_NONCE("INVALID_NONCE"),
    
    /**
     * Fallback constant for unknown raw values
     */
    $UNKNOWN("$UNKNOWN");
    
    /**
     * This is the string compared in safeValueOf. Here it equals each constant's name, but lookup
     * goes through this field rather than name(), so the two could differ.
     */
    private final String rawValue;
    
    StatusCode(String rawValue) {
        this.rawValue = rawValue;
    }
    
    public String rawValue() {
        return rawValue;
    }
    
    /**
     * Unlike valueOf, this never throws. It scans the constants in declaration order and returns
     * the first whose raw value equals the argument. A null argument matches nothing, because
     * equals is called on the stored raw value, so null yields $UNKNOWN.
     */
    public static StatusCode safeValueOf(String rawValue) {
        for (StatusCode enumValue : values()) {
            if (enumValue.rawValue.equals(rawValue)) {
                return enumValue;
            }
        }
        // Reached for any unmatched string, such as "PENDING". The literal "$UNKNOWN" itself is
        // matched inside the loop and ends up at the same constant.
        return $UNKNOWN;
    }
}
