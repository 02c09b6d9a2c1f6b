/*
 * Offers a single fix action for a source file that lies outside the project. The file must be
 * valid, have an ID, count as project-aware, be classified as out of project, and contain an entry
 * point. The action then creates or selects a run configuration for that file and starts it. Any
 * failed check yields an empty list.
 */
package com.jetbrains.cidr.cpp.runfile.projectStatus

import com.intellij.clion.projectStatus.isProjectAwareFile
import com.intellij.clion.projectStatus.popup.ProjectFixesProvider
import com.intellij.clion.projectStatus.popup.asProjectFixAction
import com.intellij.execution.Location
import com.intellij.execution.PsiLocation
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.jetbrains.cidr.cpp.runfile.CLionRunFileBundle
import com.jetbrains.cidr.cpp.runfile.CppFileEntryPointDetector
import com.jetbrains.cidr.cpp.runfile.createOrSelectCppFileRunConfiguration
import com.jetbrains.cidr.lang.daemon.OCFileScopeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This provider provides actions to fix single file projects outside of any container folders.
 */
class CppFileProjectFixesProvider : ProjectFixesProvider {
  override suspend fun collectFixes(project: Project, file: VirtualFile?, context: DataContext): List<AnAction> {
    if (file == null) return emptyList()
    if (!file.isValid || file !is VirtualFileWithId) return emptyList()
    if (!readAction { isProjectAwareFile(file, project) }) return emptyList()

    // Suspends until the file's source location kind is known, and only out-of-project files
    // continue.
    val kind = OCFileScopeProvider.waitGetProjectSourceLocationKind(project, file)
    if (!kind.isOutOfProject) return emptyList()

    // Both values are computed in one smart-mode read, so entry-point detection can rely on
    // indexes and both describe the same PSI state.
    val (location, hasEntryPoint) = smartReadAction(project) {
      val psiFile = PsiManager.getInstance(project).findFile(file)
      val location = PsiLocation.fromPsiElement(psiFile)
      // A missing detector service counts as no entry point.
      val hasEntryPoint = CppFileEntryPointDetector.getInstance()?.hasEntryPoint(psiFile) == true

      location to hasEntryPoint
    }

    if (hasEntryPoint) {
      return listOf(AddSingleFileConfigurationAction(location).asProjectFixAction("single.file.add.run.configuration"))
    }

    return emptyList()
  }

  private class AddSingleFileConfigurationAction(val location: Location<PsiFile>?) :
    AnAction(CLionRunFileBundle.message("notification.link.create.current.file")) {
    override fun actionPerformed(e: AnActionEvent) {
      val project = e.project ?: return
      // Creation runs on a background dispatcher within the event's coroutine scope rather than on
      // the thread that delivered the action.
      e.coroutineScope.launch(Dispatchers.Default) {
        createOrSelectCppFileRunConfiguration(project, location, startRun = true)
      }
    }
  }
}
