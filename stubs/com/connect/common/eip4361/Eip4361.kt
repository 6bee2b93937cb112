// Stand-in for Particle Connect's EIP-4361 message and verifier.
package com.connect.common.eip4361

import com.particle.base.utils.Base58Utils
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

class Eip4361Message(val domain: String, val address: String, val uri: String, val chainId: Long, val nonce: String, val issuedAt: String) {
    override fun toString() = "$domain wants you to sign in with your Ethereum account:\n$address\n\n" +
        "URI: $uri\nVersion: 1\nChain ID: $chainId\nNonce: $nonce\nIssued At: $issuedAt"

    fun toHex(): String = Numeric.toHexString(toString().toByteArray())

    fun toBase58(): String = Base58Utils.encode(toString().toByteArray())
}

object Web3jSignatureVerifier {
    fun verifySignature(address: String, signature: String, message: String) = runCatching {
        val key = Sign.signedPrefixedMessageToKey(message.toByteArray(), Sign.signatureDataFromHex(signature))
        Keys.getAddress(key) == Numeric.cleanHexPrefix(address).lowercase()
    }.getOrDefault(false)
}
