// Stand-in for CLion's API.
package com.intellij.openapi.roots

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.io.File

interface ProjectModelBuildableElement
class ProjectRootManager {
  /**
   * Here this is a settable list of File; the platform's getContentRoots returns a VirtualFile
   * array.
   */
  @Volatile var contentRoots = emptyList<File>()
  companion object { fun getInstance(project: Project) = project.service<ProjectRootManager>() }
}
