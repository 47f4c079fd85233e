/*
 * Summarizes one sync run with its outcome, order and catalog counts and a message, timestamped at
 * construction.
 */
package com.evbebex.vendedor.data.local

import java.util.Date

data class SyncResult(
    val success: Boolean,
    val syncedOrders: Int = 0,
    val failedOrders: Int = 0,
    val totalProducts: Int = 0,
    val totalClients: Int = 0,
    val timestamp: Date = Date(),
    val message: String = ""
)
