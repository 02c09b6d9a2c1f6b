/*
 * Snapshots a run configuration into the data a build needs, wraps that snapshot as a build target
 * whose id is the configuration name, and keeps a project-wide target list behind a lock. The
 * snapshot is taken at construction, so later edits never reach an existing target. getTargetFor
 * always builds a fresh target and does not look in the list.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.BuildTargetData

class CppFileBuildTargetData(
  val project: Project,
  val runConfigurationName: String,
  val cppFileRunConfigurationData: CppFileRunConfigurationOptions.Data,
  val workingDirectory: String,
  val isPassParentEnvs: Boolean,
  val envs: Map<String, String>,
) {
  constructor(configuration: CppFileRunConfiguration) : this(
    configuration.project, configuration.name, configuration.options.makeSnapshot(),
    configuration.workingDirectory.takeUnless { it.isNullOrBlank() } ?: configuration.project.basePath.orEmpty(),
    configuration.isPassParentEnvs, configuration.envs
  )
}

class CppFileBuildTarget(val data: CppFileBuildTargetData) {
  val id: String get() = data.runConfigurationName
  /**
   * Built on first access and then reused, so it always reflects the snapshot held in data.
   */
  val buildConfiguration by lazy { CppFileBuildConfiguration(data) }

  companion object {
    fun generateBuildTargetData(data: CppFileBuildTargetData) = BuildTargetData(data.project.name, data.runConfigurationName)
  }
}

@Service(Service.Level.PROJECT)
class CppFileBuildTargetsService {
  private val buildTargets = mutableListOf<CppFileBuildTarget>()

  /**
   * Copies the list under the lock, so callers can iterate without holding it.
   */
  val targets: List<CppFileBuildTarget> get() = synchronized(buildTargets) { buildTargets.toList() }

  /**
   * The lambda runs while holding the same lock that targets uses, so changes made here never
   * interleave with a copy.
   */
  fun withTargets(action: (MutableList<CppFileBuildTarget>) -> Unit) = synchronized(buildTargets) { action(buildTargets) }

  fun getTargetFor(configuration: CppFileRunConfiguration) = CppFileBuildTarget(CppFileBuildTargetData(configuration))
}
