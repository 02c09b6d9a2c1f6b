// Stand-in for CLion's API.
package com.intellij.clion.projectStatus.popup

import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface ProjectFixesProvider {
  suspend fun collectFixes(project: Project, file: VirtualFile?, context: DataContext): List<AnAction>
  companion object { val EP_NAME = ExtensionPointName<ProjectFixesProvider>("com.intellij.clion.projectStatus.fixesProvider") }
}
fun AnAction.asProjectFixAction(id: String) = this
