// Stand-in for CLion's API.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object FileDocumentManager {
  fun getInstance() = this
  /**
   * Saves nothing in this stub, unlike IntelliJ.
   */
  fun saveAllDocuments() {}
}
class FileEditorManager {
  val openFiles = mutableListOf<VirtualFile>()
  fun openFile(file: VirtualFile, focusEditor: Boolean) { openFiles += file }
  companion object { fun getInstance(project: Project) = project.service<FileEditorManager>() }
}
