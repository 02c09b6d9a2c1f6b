/*
 * Mirrors run manager events for CppFileRunConfiguration settings into build targets and ignores
 * every other configuration type. An addition sends one target to CppFileWorkspaceProcessor, a
 * change resends all of them, and a removal deletes the target first from
 * CppFileBuildTargetsService and then from CppFileOCWorkspaceUpdater.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.RunManager
import com.intellij.execution.RunManagerListener
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class CppFileRunManagerListener(private val project: Project) : RunManagerListener {
  /**
   * Resolved from the project on each use rather than kept in a field.
   */
  private val processor get() = project.service<CppFileWorkspaceProcessor>()

  override fun runConfigurationAdded(settings: RunnerAndConfigurationSettings) {
    val configuration = settings.configuration as? CppFileRunConfiguration ?: return
    processor.addConfigurations(listOf(CppFileBuildTargetData(configuration)))
  }

  override fun runConfigurationChanged(settings: RunnerAndConfigurationSettings) {
    if (settings.configuration !is CppFileRunConfiguration) return
    val configurations = RunManager.getInstance(project).allConfigurationsList.filterIsInstance<CppFileRunConfiguration>()
    // Sends every CppFileRunConfiguration in the run manager, not only the edited one, and sets
    // clearModel, so the processor gets the complete list and is asked to clear its model first.
    processor.addConfigurations(configurations.map(::CppFileBuildTargetData), clearModel = true)
  }

  override fun runConfigurationRemoved(settings: RunnerAndConfigurationSettings) {
    val configuration = settings.configuration as? CppFileRunConfiguration ?: return
    val service = project.service<CppFileBuildTargetsService>()
    val target = service.getTargetFor(configuration)
    // Matches by id, so every stored target that shares the removed target's id is dropped.
    service.withTargets { targets -> targets.removeIf { it.id == target.id } }
    project.service<CppFileOCWorkspaceUpdater>().removeConfiguration(target)
  }
}
