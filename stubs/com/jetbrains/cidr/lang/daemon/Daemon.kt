// Stand-in for CLion's API.
package com.jetbrains.cidr.lang.daemon

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.*
import com.jetbrains.cidr.lang.workspace.OCWorkspace

object OCFileScopeProvider {
  class SourceLocationKind(val isOutOfProject: Boolean)
  suspend fun waitGetProjectSourceLocationKind(project: Project, file: VirtualFile): SourceLocationKind {
    val url = VfsUtilCore.fileToUrl(file.toNioPath().toFile())
    return SourceLocationKind(OCWorkspace.getInstance(project).models.values.flatten().none { url in it.sources })
  }
}
