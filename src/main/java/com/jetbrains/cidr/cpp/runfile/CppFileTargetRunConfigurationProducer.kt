/*
 * Decides whether a C/C++ source file at the context location can get a run configuration of this
 * type, then fills in a new configuration or matches a saved one. Setup and matching both resolve
 * the source path first. They then require an entry point at the element, or the
 * ALLOW_CPP_FILE_CONFIGURATION flag set to true in the data context. Setup prefers the base
 * producer's setup and otherwise names the configuration after the file and generates build data
 * from it. Matching gives priority to the currently selected configuration when it points at the
 * same file.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.RunManager
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.ui.EDT
import com.jetbrains.cidr.execution.CidrTargetRunConfigurationProducer
import java.io.File
import java.nio.file.Path
import kotlin.io.path.name
import org.jetbrains.annotations.TestOnly

@TestOnly
class CppFileTargetRunConfigurationProducer :
  CidrTargetRunConfigurationProducer<CppFileBuildConfiguration, CppFileBuildTarget, CppFileRunConfiguration>(
    CppFileTargetRunConfigurationBinder()
  ) {

  companion object {
    /**
     * Callers set this to true to allow a configuration even when no entry point is detected;
     * absence or any other value leaves the decision to the detector.
     */
    val ALLOW_CPP_FILE_CONFIGURATION: DataKey<Boolean> = DataKey.create<Boolean>("CppFileTargetRunConfigurationProducer.ALLOW_CPP_FILE_CONFIGURATION")

    private fun fileHasEntryPoint(el: PsiFile): Boolean {
      // A missing detector instance counts as no entry point.
      val detect: () -> Boolean = { CppFileEntryPointDetector.getInstance()?.hasEntryPoint(el) == true }
      // Searching on the EDT is done under a modal progress
      return if (EDT.isCurrentThreadEdt()) {
        runWithModalProgressBlocking(el.project, CLionRunFileBundle.message("progress.title.searching.for.main.function")) {
          detect()
        }
      }
      else detect()
    }

    /**
     * A file element passes when it contains an entry point; any element passes when the detector
     * reports it as main or inside main; null never passes.
     */
    private fun canSetupConfiguration(element: PsiElement?): Boolean {
      return element != null && ((element is PsiFile && fileHasEntryPoint(element)) ||
                                 CppFileEntryPointDetector.getInstance()?.isMainOrIsInMain(element) == true)
    }
  }

  /**
   * Uses the first factory registered for the run configuration type.
   */
  override fun getConfigurationFactory(): ConfigurationFactory =
    ConfigurationTypeUtil.findConfigurationType(CppFileRunConfigurationType::class.java).configurationFactories[0]

  override fun setupConfigurationFromContext(
    newConfigurationWithTemplateDefaults: CppFileRunConfiguration,
    context: ConfigurationContext, sourceElement: Ref<PsiElement>
  ): Boolean {
    val project = newConfigurationWithTemplateDefaults.project
    val path = getCorrectPathToSource(context, project)
    if (path == null) return false

    val isConfigurable = canSetupConfiguration(sourceElement.get()) || context.dataContext.getData(ALLOW_CPP_FILE_CONFIGURATION) == true
    if (!isConfigurable) return false

    // When the base setup succeeds, only the source file is set on top of its result.
    if (super.setupConfigurationFromContext(newConfigurationWithTemplateDefaults, context, sourceElement)) {
      newConfigurationWithTemplateDefaults.options.sourceFile = path.toString()
      return true
    }

    // Example: for the resolved path src/hello.cpp, the name becomes hello.cpp and sourceFile
    // becomes src/hello.cpp.
    newConfigurationWithTemplateDefaults.name = path.name
    newConfigurationWithTemplateDefaults.options.sourceFile = path.toString()

    val targetData = newConfigurationWithTemplateDefaults.generateBuildTargetAndConfigurationData()
    // Null target data leaves target and build configuration unset, yet setup still reports
    // success.
    if (targetData != null) {
      newConfigurationWithTemplateDefaults.setTargetAndConfigurationData(targetData)
    }

    return true
  }

  override fun isConfigurationFromContext(savedConfiguration: CppFileRunConfiguration, context: ConfigurationContext): Boolean {
    val path = getCorrectPathToSource(context, savedConfiguration.project)
    if (path == null) return false

    val isConfigurable = canSetupConfiguration(context.location?.psiElement) || context.dataContext.getData(ALLOW_CPP_FILE_CONFIGURATION) == true
    if (!isConfigurable) return false

    // If the selected configuration of this type refers to the same file, only that exact instance
    // matches, so other saved configurations for the file are not picked over it.
    val selectedConfiguration = RunManager.getInstance(context.project).selectedConfiguration?.configuration
    if (selectedConfiguration is CppFileRunConfiguration) {
      val selected = selectedConfiguration.options.sourceFile
      if (selected != null && FileUtilRt.filesEqual(path.toFile(), File(selected))) {
        return selectedConfiguration == savedConfiguration
      }
    }

    // Otherwise matching is a plain string comparison against the resolved path, so a stored path
    // only matches when written in the same form.
    return savedConfiguration.options.sourceFile == path.toString()
  }

  // Source path, relative to the project directory when the file lies inside it
  private fun getCorrectPathToSource(context: ConfigurationContext, project: Project): Path? {
    val virtualFile = context.location?.psiElement?.containingFile?.virtualFile ?: return null

    // Files without a local file system path yield null, so no configuration is produced or
    // matched.
    val filePath = try { virtualFile.toNioPath() } catch (e: UnsupportedOperationException) { return null }
    // Without a guessable project directory the absolute path is returned.
    val projectPath: Path = project.guessProjectDir()?.toNioPath() ?: return filePath

    // Example: project /work/proj and file /work/proj/src/a.cpp give src/a.cpp; a file outside the
    // project stays absolute.
    return if (filePath.startsWith(projectPath)) projectPath.relativize(filePath) else filePath
  }
}
