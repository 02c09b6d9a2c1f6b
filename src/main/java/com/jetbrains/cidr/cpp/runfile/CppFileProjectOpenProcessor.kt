/*
 * Opens a single C or C++ source file as a project: any file whose name maps to a language kind is
 * accepted, and its parent folder is loaded as the project.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.projectImport.ProjectOpenProcessor
import com.jetbrains.cidr.lang.OCFileTypeHelpers
import kotlinx.coroutines.launch

class CppFileProjectOpenProcessor : ProjectOpenProcessor() {
  override fun canOpenProject(file: VirtualFile) = OCFileTypeHelpers.getLanguageKind(file.name) != null

  override suspend fun openProjectAsync(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? {
    val project = ProjectManager.getInstance().loadAndOpenProject(virtualFile.parent.path) ?: return null
    // The file is handled in a launched coroutine, so the project is returned before that work
    // finishes.
    project.coroutineScope.launch(block = CppFileOpenSourceFile(virtualFile, project))
    return project
  }
}
