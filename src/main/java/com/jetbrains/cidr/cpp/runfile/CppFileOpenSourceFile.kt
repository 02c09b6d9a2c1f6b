/*
 * Opens a source file in an editor with focus, then notifies the entry point detector that a
 * single-file project was opened with that file.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CppFileOpenSourceFile(
  private val virtualFile: VirtualFile,
  private val project: Project,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Editor APIs must run on the EDT, so only the open call switches dispatcher. The detector
    // notification follows on the caller's context, after the editor opens.
    withContext(Dispatchers.EDT) {
      FileEditorManager.getInstance(project).openFile(
        virtualFile, true)
    }

    // Nothing is notified when getInstance returns null.
    CppFileEntryPointDetector.getInstance()?.onSingleFileProjectOpened(virtualFile, project)
  }
}
