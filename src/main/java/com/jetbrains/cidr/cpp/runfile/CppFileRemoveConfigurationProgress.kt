/*
 * Runs CppFileRemoveConfigurationUpdate for one target under a background progress indicator in
 * the updater's project, titled with the bundle's removing-compiler-information message.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.platform.ide.progress.withBackgroundProgress

internal class CppFileRemoveConfigurationProgress(
  private val updater: CppFileOCWorkspaceUpdater,
  private val target: CppFileBuildTarget,
) : suspend () -> Unit {
  override suspend fun invoke() {
    withBackgroundProgress(updater.project, CLionRunFileBundle.message("progress.title.removing.compiler.information"),
                           CppFileRemoveConfigurationUpdate(updater, target))
  }
}
