// Stand-in for Particle's solanaj transaction data.
package org.p2p.solanaj.core

fun interface ITransactionData {
    fun encode(): String
}
