/*
 * Connects the generic build-configuration helper to the project's CppFileBuildTargetsService.
 * Targets come straight from that service and there is no default target. An earlier selection is
 * matched only if its target is still in the given list. The companion pairs a target's build data
 * with the configuration name produced by generateName from the same data.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.BuildTargetAndConfigurationData
import com.jetbrains.cidr.execution.BuildTargetData
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper

class CppFileBuildConfigurationHelper(private val project: Project) : CidrBuildConfigurationHelper<CppFileBuildConfiguration, CppFileBuildTarget>() {

  companion object {
    /**
     * Both halves come from one CppFileBuildTargetData, so the target and its configuration name
     * stay in step.
     */
    fun createBuildTargetAndConfigurationData(data: CppFileBuildTargetData) : BuildTargetAndConfigurationData {
      val buildTargetData: BuildTargetData = CppFileBuildTarget.generateBuildTargetData(data)
      val buildConfigurationName = CppFileBuildConfiguration.generateName(data)
      return BuildTargetAndConfigurationData(buildTargetData, buildConfigurationName)
    }
  }

  override fun getTargets(): List<CppFileBuildTarget> {
    val service = project.service<CppFileBuildTargetsService>()
    return service.targets
  }

  /**
   * Null means there is no fallback target to select.
   */
  override fun getDefaultTarget(): CppFileBuildTarget? = null

  override fun findSimilarValidInTargets(
    target: CppFileBuildTarget?,
    configuration: CppFileBuildConfiguration?,
    targetsWithContext: List<CppFileBuildTarget>
  ): BuildTargetAndConfigurationData? {
    // The result is rebuilt from the target's own data, so its configuration name follows that
    // target's run configuration.
    if (targetsWithContext.contains(target) && target != null) {
      return createBuildTargetAndConfigurationData(target.data)
    }
    return null
  }
}
