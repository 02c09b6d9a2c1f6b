// Stand-in for CLion's API.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlin.io.path.readText

interface PsiElement {
  val project: Project
  val containingFile: PsiFile?
}
class PsiFile(override val project: Project, val virtualFile: VirtualFile) : PsiElement {
  override val containingFile get() = this
  val text get() = virtualFile.toNioPath().readText()
}
class PsiManager(private val project: Project) {
  /**
   * Never null here; IntelliJ returns null for directories or invalid files.
   */
  fun findFile(file: VirtualFile) = PsiFile(project, file)
  companion object { fun getInstance(project: Project) = PsiManager(project) }
}
