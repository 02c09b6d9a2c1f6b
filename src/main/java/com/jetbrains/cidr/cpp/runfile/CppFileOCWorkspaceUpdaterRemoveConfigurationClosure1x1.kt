package com.jetbrains.cidr.cpp.runfile

import com.intellij.platform.ide.progress.withBackgroundProgress

internal class CppFileOCWorkspaceUpdaterRemoveConfigurationClosure1x1(
  private val updater: CppFileOCWorkspaceUpdater,
  private val target: CppFileBuildTarget,
) : suspend () -> Unit {
  override suspend fun invoke() {
    withBackgroundProgress(updater.project, CLionRunFileBundle.message("progress.title.removing.compiler.information"),
                           CppFileOCWorkspaceUpdaterRemoveConfigurationClosure1x1x1(updater, target))
  }
}
