// Stand-in for CLion's API.
package com.intellij.build

import com.intellij.build.progress.*
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project

open class DefaultBuildDescriptor(id: Any, val title: String, workingDir: String, startTime: Long) {
  val restartActions = mutableListOf<AnAction>()
  /**
   * The filter is ignored in this stub, while IntelliJ's descriptor keeps it.
   */
  fun withExecutionFilter(filter: Any) = this
  fun withRestartAction(action: AnAction) = apply { restartActions += action }
}
object BuildViewManager {
  fun createBuildProgress(project: Project) = BuildProgress<BuildProgressDescriptor>()
}
