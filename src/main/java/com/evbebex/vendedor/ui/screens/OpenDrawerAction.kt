package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.DrawerState

/**
 * open() suspends through its animation, so call this from a coroutine.
 */
private class OpenDrawerAction(private val drawerState: DrawerState) : suspend () -> Unit {
    override suspend fun invoke() {
        drawerState.open()
    }
}
