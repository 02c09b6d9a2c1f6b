/*
 * Serialises workspace updates: each enqueued action runs in its own coroutine, but only while
 * holding one mutex, so actions never overlap.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Service(Service.Level.PROJECT)
class CppFileWorkspaceProcessor(val project: Project, private val coroutineScope: CoroutineScope) {
  private val queue = Mutex()

  private fun enqueue(action: suspend (CoroutineScope) -> Unit) =
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { queue.withLock { action(this) } }

  fun addConfigurations(configurationDataList: List<CppFileBuildTargetData>, clearModel: Boolean = false) {
    enqueue(CppFileAddConfigurations(this, clearModel, configurationDataList))
  }

  suspend fun awaitProcessing() {
    val processed = CppFileEmptyAction()
    // Joining an empty action returns only after every action queued before it has released the
    // mutex.
    enqueue { processed() }.join()
  }
}
