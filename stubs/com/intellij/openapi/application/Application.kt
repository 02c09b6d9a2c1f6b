// Stand-in for CLion's API.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import kotlinx.coroutines.*
import java.util.concurrent.Executor
import javax.swing.SwingUtilities

private val edt = Executor { SwingUtilities.invokeLater(it) }.asCoroutineDispatcher()
val Dispatchers.EDT: CoroutineDispatcher get() = edt
fun <T> writeIntentReadAction(action: () -> T) = action()
suspend fun <T> edtWriteAction(action: () -> T) = withContext(Dispatchers.EDT) { action() }
suspend fun <T> readAction(action: () -> T) = action()
/**
 * Runs at once here, skipping IntelliJ's smart-mode wait and read lock.
 */
suspend fun <T> smartReadAction(project: Project, action: () -> T) = action()
