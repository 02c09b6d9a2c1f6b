// Stand-in for CLion's API.
package com.jetbrains.cidr.lang

import com.intellij.execution.PsiLocation
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.*
import com.jetbrains.cidr.cpp.runfile.*

interface OCLanguageKind
enum class CLanguageKind : OCLanguageKind { C, CPP }
object OCFileTypeHelpers {
  fun getLanguageKind(fileName: String) = when (fileName.substringAfterLast('.', "")) {
    "c" -> CLanguageKind.C
    "cpp", "cc", "cxx", "c++" -> CLanguageKind.CPP
    else -> null
  }
}
class OCEntryPointDetector : CppFileEntryPointDetector() {
  /**
   * Plain text match here rather than a PSI check, so main( inside a comment or string also
   * counts, e.g. // call main().
   */
  override fun hasEntryPoint(file: PsiFile?) = file != null && Regex("\\bmain\\s*\\(").containsMatchIn(file.text)
  /**
   * Always false in this stub.
   */
  override fun isMainOrIsInMain(element: PsiElement?) = false
  override fun onSingleFileProjectOpened(file: VirtualFile, project: Project) {
    val psiFile = PsiManager.getInstance(project).findFile(file)
    if (hasEntryPoint(psiFile)) createOrSelectCppFileRunConfiguration(project, PsiLocation(psiFile), startRun = false)
  }
}
