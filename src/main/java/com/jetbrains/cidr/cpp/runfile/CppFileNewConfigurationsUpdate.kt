/*
 * Rebuilds the single-file workspace configurations for a batch of build targets under a
 * background progress indicator. Each target's old configuration is dropped. If the target is
 * supported, it is re-added with the compiler, switches and source resolved from its toolchain
 * environment, and then its compiler information is collected. All changes go into one modifiable
 * model. That model is pre-committed, then committed together with the content roots in an EDT
 * write action, and listeners are notified afterwards.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.OCFileTypeHelpers
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.project.workspace.CidrWorkspaceInstantaneousStateChangeListener
import com.jetbrains.cidr.toolchains.EnvironmentProblems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.io.path.name

/**
 * Collects compiler information for the new targets and updates the workspace configurations accordingly
 */
internal class CppFileNewConfigurationsUpdate(
  private val updater: CppFileOCWorkspaceUpdater,
  private val clearModel: Boolean,
  private val newTargets: List<CppFileBuildTarget>,
) : suspend () -> Unit {
  override suspend fun invoke() {
    val project = updater.project
    withBackgroundProgress(project, CLionRunFileBundle.message("progress.title.collecting.compiler.information")) {
      val workspaceModel = OCWorkspace.getInstance(project).getModifiableModel("SINGLE_FILE", clearModel)
      val projectDir = ProjectUtil.guessProjectDir(project)?.toNioPath()?.toFile()

      for (buildTarget in newTargets) {
        val configuration = buildTarget.buildConfiguration
        // Any existing configuration with this id is removed first, so an unsupported target ends
        // up with no configuration rather than a stale one.
        workspaceModel.getConfigurationById(buildTarget.id)?.let { workspaceModel.removeConfiguration(it) }

        if (!configuration.isSupported) continue

        val workspaceConfiguration = workspaceModel.addConfiguration(buildTarget.id, configuration.name)
        val problems = EnvironmentProblems()
        val environment = CPPToolchains.createCPPEnvironment(project, projectDir, configuration.toolchainName, problems, true, null)
        // If the environment reports problems or cannot be created, the configuration stays
        // registered but gets no compiler settings, no source and no collected compiler info.
        if (problems.problems.isEmpty() && environment != null) {
          val fileName = configuration.sourceFile.name
          // Files whose name maps to no language kind are treated as C++.
          val languageKind = OCFileTypeHelpers.getLanguageKind(fileName) ?: CLanguageKind.CPP

          val (compiler, compilerKind) = configuration.resolveCompiler(project, environment, languageKind)

          val compilerSettings = workspaceConfiguration.getLanguageCompilerSettings(languageKind)
          val compilerFile = compiler.toFile() ?: File("")

          compilerSettings.setCompiler(compilerKind, compilerFile, File(configuration.buildDirectory))
          compilerSettings.compilerSwitches = configuration.getSwitchBuilder(compilerKind, environment).build()
          // The absolute source path goes through the environment's toLocalPath before it becomes
          // a VFS URL.
          workspaceConfiguration.addSource(VfsUtilCore.fileToUrl(File(environment.toLocalPath(configuration.sourceFile.toAbsolutePath().toString()))),
                                           languageKind)
          // Compiler info collection runs on the IO dispatcher and is awaited before the next
          // target starts.
          withContext(Dispatchers.IO,
                      CppFileCompilerInfoCollection(buildTarget, workspaceConfiguration, environment, configuration))
        }
      }
      workspaceModel.preCommit()
      val workspace = updater.project.serviceAsync<CppFileWorkspace>()
      workspace.preserveContentRoot()
      // The commit and the content-root refresh happen together in one EDT write action, while
      // preCommit runs before it outside the write action.
      edtWriteAction {
        workspaceModel.commit()
        workspace.updateContentRootsBlocking()
      }
      updater.project.messageBus
        .syncPublisher(CidrWorkspaceInstantaneousStateChangeListener.TOPIC)
        .workspaceInstantaneousStateChanged()
    }
  }
}
