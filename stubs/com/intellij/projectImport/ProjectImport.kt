// Stand-in for CLion's API.
package com.intellij.projectImport

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class ProjectOpenProcessor {
  abstract fun canOpenProject(file: VirtualFile): Boolean
  abstract suspend fun openProjectAsync(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project?
  companion object { val EP_NAME = ExtensionPointName<ProjectOpenProcessor>("com.intellij.projectOpenProcessor") }
}
