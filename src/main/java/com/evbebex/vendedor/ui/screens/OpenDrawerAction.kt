/*
 * Opens a navigation drawer from a plain, non-suspending callback. drawerState.open() suspends, so
 * the action hands it to a coroutine scope.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A suspending variant that opens the drawer directly; its caller must already be running inside a
 * coroutine.
 */
private class OpenDrawerSuspendAction(private val drawerState: DrawerState) : suspend () -> Unit {
    override suspend fun invoke() {
        drawerState.open()
    }
}

class OpenDrawerAction(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        // The call returns at once; the drawer animation runs later in the launched coroutine.
        coroutineScope.launch { drawerState.open() }
    }
}
