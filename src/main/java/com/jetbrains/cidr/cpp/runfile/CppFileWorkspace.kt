/*
 * Project service that sets the content roots to a remembered project directory plus the folder of
 * each SINGLE_FILE source; call preserveContentRoot first, or only source folders remain.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.roots.ProjectRootManager
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import java.io.File
import java.net.URI

@Service(Service.Level.PROJECT)
class CppFileWorkspace(private val project: Project) {
  private var preservedRoots = emptyList<File>()

  fun preserveContentRoot() {
    preservedRoots = listOfNotNull(project.guessProjectDir()?.toNioPath()?.toFile())
  }

  fun updateContentRootsBlocking() {
    val sources = OCWorkspace.getInstance(project).getConfigurations("SINGLE_FILE").flatMap { it.sources }
    // Sources are file URIs, and distinct drops repeats: sources /p/a.cpp and /p/b.cpp with
    // preserved root /p give the single root /p.
    ProjectRootManager.getInstance(project).contentRoots = (preservedRoots + sources.map { File(URI(it)).parentFile }).distinct()
  }
}
