/*
 * Project-level service that queues OC workspace updates for per-file build targets. Each public
 * call launches a coroutine in the service scope; that coroutine takes one shared Mutex, waits for
 * OC workspace initialization, then runs an update block built from this service.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.lang.workspace.OCWorkspaceInitializationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Service(Service.Level.PROJECT)
internal class CppFileOCWorkspaceUpdater(
  val project: Project,
  private val coroutineScope: CoroutineScope,
) {

  private val lock = Mutex()

  /**
   * The initialization wait sits inside the lock, so an update never starts while an earlier one
   * holds it.
   */
  private suspend fun <T> awaitOCWorkspaceInitializationAndPerformUnderLock(block: suspend () -> T): T =
    lock.withLock {
      OCWorkspaceInitializationUtil.awaitOCWorkspaceInitialization(project)
      block()
    }

  fun processNewConfigurations(newTargets: List<CppFileBuildTarget>, clearModel: Boolean = false) {
    // UNDISPATCHED runs the coroutine in the caller's thread until its first suspension, so the
    // lock request is made immediately.
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
      awaitOCWorkspaceInitializationAndPerformUnderLock(
        CppFileNewConfigurationsUpdate(this@CppFileOCWorkspaceUpdater, clearModel, newTargets)
      )
    }
  }

  fun removeConfiguration(target: CppFileBuildTarget) {
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
      awaitOCWorkspaceInitializationAndPerformUnderLock(
        CppFileRemoveConfigurationProgress(this@CppFileOCWorkspaceUpdater, target)
      )
    }
  }
}
