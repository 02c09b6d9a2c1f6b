/*
 * Drops one build target's configuration from the single-file workspace model, commits the change
 * together with a content-root refresh inside an EDT write action, and then notifies workspace
 * state listeners.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.components.serviceAsync
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.project.workspace.CidrWorkspaceInstantaneousStateChangeListener
import kotlinx.coroutines.CoroutineScope

/**
 * Removes the configuration of the [target] from the workspace
 */
internal class CppFileRemoveConfigurationUpdate(
  private val updater: CppFileOCWorkspaceUpdater,
  private val target: CppFileBuildTarget,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val workspaceModel = OCWorkspace.getInstance(updater.project).getModifiableModel("SINGLE_FILE")
    // When no configuration has the target's id, nothing is committed and no listener is notified.
    val configuration = workspaceModel.getConfigurationById(target.id) ?: return
    workspaceModel.removeConfiguration(configuration)
    workspaceModel.preCommit()
    val workspace = updater.project.serviceAsync<CppFileWorkspace>()
    edtWriteAction {
      workspaceModel.commit()
      workspace.updateContentRootsBlocking()
    }
    // The notification is sent only after the write action has finished committing.
    updater.project.messageBus
      .syncPublisher(CidrWorkspaceInstantaneousStateChangeListener.TOPIC)
      .workspaceInstantaneousStateChanged()
  }
}
