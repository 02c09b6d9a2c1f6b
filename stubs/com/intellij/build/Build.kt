// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.build

import com.intellij.build.progress.BuildProgress
import com.intellij.build.progress.BuildProgressDescriptor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project

interface BuildDescriptor { val title: String }

open class DefaultBuildDescriptor(val id: Any, override val title: String, val workingDir: String, val startTime: Long) : BuildDescriptor {
  val restartActions = mutableListOf<AnAction>()
  fun withExecutionFilter(filter: Any) = this
  fun withRestartAction(action: AnAction) = apply { restartActions += action }
}

object BuildViewManager {
  fun createBuildProgress(project: Project) = BuildProgress<BuildProgressDescriptor>()
}
