/*
 * Suspends until the project's CppFileWorkspaceProcessor finishes processing. The service is
 * fetched asynchronously on every call, and the scope argument is not used.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.serviceAsync
import com.jetbrains.cidr.execution.CidrLauncher
import kotlinx.coroutines.CoroutineScope

// Waits until the single-file workspace has been processed.
internal class CppFileAwaitWorkspaceProcessing(
  private val launcher: CidrLauncher,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val processor = launcher.project.serviceAsync<CppFileWorkspaceProcessor>()
    processor.awaitProcessing()
  }
}
