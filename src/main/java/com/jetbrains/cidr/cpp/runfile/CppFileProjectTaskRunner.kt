/*
 * Routes build tasks for single-file configurations to CppFileBuildTaskRunner and merges their
 * promises into one result. getBuildConfiguration gives null for any task that is not a model
 * build of a CppFileBuildConfiguration.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.project.Project
import com.intellij.task.ProjectModelBuildTask
import com.intellij.task.ProjectTask
import com.intellij.task.ProjectTaskContext
import com.intellij.task.ProjectTaskRunner
import com.intellij.task.TaskRunnerResults
import kotlinx.coroutines.runBlocking
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.collectResults

internal fun getBuildConfiguration(task: ProjectTask): CppFileBuildConfiguration? =
  (task as? ProjectModelBuildTask)?.buildableElement as? CppFileBuildConfiguration

class CppFileProjectTaskRunner : ProjectTaskRunner() {
  override fun canRun(projectTask: ProjectTask) = CppFileBuildTaskRunner.canRun(projectTask)

  override fun run(project: Project, context: ProjectTaskContext, vararg tasks: ProjectTask): Promise<Result> = runBlocking {
    // Each task gets a new runner, and a missing session id is replaced by a fresh object. The
    // merged result is the first result, in task order, that has errors or is aborted, or SUCCESS
    // otherwise. runBlocking holds the calling thread while the tasks are started.
    tasks.map { CppFileBuildTaskRunner().executeTask(project, it, context.sessionId ?: Any(), context) }.collectResults()
      .then { results -> results.firstOrNull { it.hasErrors() || it.isAborted } ?: TaskRunnerResults.SUCCESS }
  }
}
