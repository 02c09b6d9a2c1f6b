/*
 * Wires the build view for compiling one source file. A progress descriptor builds a
 * CppFileBuildDescriptor from its arguments and keeps the title for itself. A stop action cancels
 * the compiler coroutine job. A build issue carries the bundle texts for a remote toolchain.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.build.issue.BuildIssue
import com.intellij.build.progress.BuildProgressDescriptor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import kotlinx.coroutines.Job
import java.io.File
import java.util.function.Supplier
import javax.swing.Icon

class CppFileBuildProgressDescriptor(
  id: Any,
  compilerJob: Job,
  name: String,
  cwd: File?,
  startTime: Long,
  override val title: String,
  project: Project,
  env: CidrToolEnvironment?
) : BuildProgressDescriptor {
  /**
   * Created once at construction; every argument except title goes straight through to the build
   * descriptor.
   */
  override val buildDescriptor = CppFileBuildDescriptor(id, compilerJob, name, cwd, startTime, project, env)
}

internal class CppFileStopBuildAction(private val compilerJob: Job, text: Supplier<String>, icon: Icon) : AnAction(text, icon) {
  /**
   * Cancelling only requests cancellation, since coroutine cancellation is cooperative; the
   * compiler work stops at its next cancellation point.
   */
  override fun actionPerformed(e: AnActionEvent) = compilerJob.cancel()
}

class RemoteToolchainIssue(configuration: CppFileBuildConfiguration) : BuildIssue {
  override val title = CLionRunFileBundle.message("build.issue.remote.toolchain")
  /**
   * A null toolchain name is formatted as an empty string rather than the text null.
   */
  override val description = CLionRunFileBundle.message("build.issue.remote.toolchain.description", configuration.toolchainName ?: "")
}
