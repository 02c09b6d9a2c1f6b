// Stand-in for CLion's API.
package com.intellij.clion.projectStatus

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.OCFileTypeHelpers

fun isProjectAwareFile(file: VirtualFile, project: Project) = OCFileTypeHelpers.getLanguageKind(file.name) != null
