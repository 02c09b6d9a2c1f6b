/*
 * Builds targets from configuration data that has a non-blank source file, adds each one to the
 * project's build-targets service, and then passes the same list to the workspace updater. It runs
 * as a suspend function value on a coroutine scope.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.serviceAsync
import kotlinx.coroutines.CoroutineScope

internal class CppFileAddConfigurations(
  private val processor: CppFileWorkspaceProcessor,
  private val clearModel: Boolean,
  private val configurationDataList: List<CppFileBuildTargetData>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val buildTargetsService = processor.project.serviceAsync<CppFileBuildTargetsService>()
    // Clearing happens before any add, so the new targets survive; when the flag is false, they
    // are appended to the existing ones.
    if (clearModel) buildTargetsService.withTargets { it.clear() }

    // Only configurations with a source file become build targets
    val buildTargets: List<CppFileBuildTarget> = configurationDataList
      .filter { !it.cppFileRunConfigurationData.sourceFile.isNullOrBlank() }
      .map { CppFileBuildTarget(it) }

    buildTargets.forEach { buildTarget ->
      buildTargetsService.withTargets { it.add(buildTarget) }
    }

    val updater = processor.project.serviceAsync<CppFileOCWorkspaceUpdater>()
    updater.processNewConfigurations(buildTargets, clearModel)
  }
}
