// Stand-in for CLion's API.
package com.intellij.task

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectModelBuildableElement
import org.jetbrains.concurrency.*
import kotlin.coroutines.cancellation.CancellationException

interface ProjectTask
class ProjectModelBuildTask(val buildableElement: ProjectModelBuildableElement, isIncrementalBuild: Boolean) : ProjectTask
/**
 * runConfiguration is dropped here, while IntelliJ's context keeps it.
 */
class ProjectTaskContext(val sessionId: Any?, runConfiguration: RunConfiguration?)
abstract class ProjectTaskRunner {
  interface Result {
    val isAborted: Boolean
    fun hasErrors(): Boolean
  }
  abstract fun canRun(projectTask: ProjectTask): Boolean
  abstract fun run(project: Project, context: ProjectTaskContext, vararg tasks: ProjectTask): Promise<Result>
  companion object { val EP_NAME = ExtensionPointName<ProjectTaskRunner>("com.intellij.projectTaskRunner") }
}
object TaskRunnerResults {
  val SUCCESS = result(aborted = false, errors = false)
  val FAILURE = result(aborted = false, errors = true)
  val ABORTED = result(aborted = true, errors = false)
  private fun result(aborted: Boolean, errors: Boolean) = object : ProjectTaskRunner.Result {
    override val isAborted = aborted
    override fun hasErrors() = errors
  }
}
class ProjectTaskManager(private val project: Project) {
  /**
   * single() throws here for zero or several elements, while IntelliJ builds one task for all of
   * them.
   */
  fun createBuildTask(isIncrementalBuild: Boolean, vararg buildableElements: ProjectModelBuildableElement): ProjectTask =
    ProjectModelBuildTask(buildableElements.single(), isIncrementalBuild)
  fun run(context: ProjectTaskContext, task: ProjectTask): Promise<ProjectTaskRunner.Result> {
    val runner = ProjectTaskRunner.EP_NAME.extensionList.firstOrNull { it.canRun(task) } ?: return resolvedPromise(TaskRunnerResults.FAILURE)
    return try { runner.run(project, context, task) } catch (e: CancellationException) { resolvedPromise(TaskRunnerResults.ABORTED) }
  }
  companion object { fun getInstance(project: Project) = project.service<ProjectTaskManager>() }
}
