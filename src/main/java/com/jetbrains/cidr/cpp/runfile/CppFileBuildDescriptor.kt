/*
 * Describes one C++ file compilation for the build window, titled with the bundle message for the
 * given name and rooted at cwd. init attaches a console filter that turns file paths with offsets
 * in the output into links, resolved against the guessed project directory, which may be null.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.build.DefaultBuildDescriptor
import com.intellij.icons.AllIcons
import com.intellij.ide.IdeBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.jetbrains.cidr.execution.CidrPathWithOffsetConsoleFilter
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import kotlinx.coroutines.Job
import java.io.File

class CppFileBuildDescriptor(
  id: Any,
  compilerJob: Job,
  name: String,
  cwd: File?,
  startTime: Long,
  project: Project,
  env: CidrToolEnvironment?
) : DefaultBuildDescriptor(
  id,
  CLionRunFileBundle.message("building.project.description", name),
  cwd.toString(),
  startTime
) {
  init {
    withExecutionFilter(CidrPathWithOffsetConsoleFilter(project, env, project.guessProjectDir()?.toNioPath()))
    // The restart slot holds a stop action bound to compilerJob, shown with the stop label and
    // suspend icon.
    withRestartAction(CppFileStopBuildAction(compilerJob, IdeBundle.messagePointer("action.stop"), AllIcons.Actions.Suspend))
  }
}
