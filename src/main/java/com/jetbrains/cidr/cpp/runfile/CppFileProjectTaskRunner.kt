package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.project.Project
import com.intellij.task.ProjectModelBuildTask
import com.intellij.task.ProjectTask
import com.intellij.task.ProjectTaskContext
import com.intellij.task.ProjectTaskRunner
import kotlinx.coroutines.runBlocking
import org.jetbrains.concurrency.Promise

internal fun getBuildConfiguration(task: ProjectTask): CppFileBuildConfiguration? =
  (task as? ProjectModelBuildTask)?.buildableElement as? CppFileBuildConfiguration

class CppFileProjectTaskRunner : ProjectTaskRunner() {
  override fun canRun(projectTask: ProjectTask) = CppFileBuildTaskRunner.canRun(projectTask)

  override fun run(project: Project, context: ProjectTaskContext, vararg tasks: ProjectTask): Promise<Result> = runBlocking {
    CppFileBuildTaskRunner().executeTask(project, tasks.single(), context.sessionId ?: Any(), context)
  }
}
