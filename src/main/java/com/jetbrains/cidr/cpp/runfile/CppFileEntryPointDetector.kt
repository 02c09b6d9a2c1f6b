/*
 * Abstract hook through which callers test a PsiFile or PsiElement for an entry point and react
 * when a single file is opened as a project; implementations are registered under the
 * com.jetbrains.cidr.cpp.runfile.entryPointDetector extension point.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class CppFileEntryPointDetector {
  abstract fun hasEntryPoint(file: PsiFile?): Boolean

  abstract fun isMainOrIsInMain(element: PsiElement?): Boolean

  abstract fun onSingleFileProjectOpened(file: VirtualFile, project: Project)

  companion object {
    private val EP_NAME = ExtensionPointName<CppFileEntryPointDetector>("com.jetbrains.cidr.cpp.runfile.entryPointDetector")

    // Only the first registered implementation is used, and the result is null when none is
    // registered.
    fun getInstance(): CppFileEntryPointDetector? = EP_NAME.extensionList.firstOrNull()
  }
}
