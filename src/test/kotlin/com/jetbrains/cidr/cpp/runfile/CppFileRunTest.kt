/*
 * Tests the single-file run support end to end through start. Each test writes sources into a
 * temporary folder, starts a project with command words, and checks the printed text, the run
 * manager and the workspace. Every host call rewrites three sources: a C program that prints N,
 * its first argument and one stdin line and then exits with 3, a C++ program, and a file without
 * main.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.PsiLocation
import com.intellij.execution.RunManager
import com.intellij.idea.start
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.project.ToolchainQueryResult
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import kotlinx.coroutines.Job
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import javax.swing.JTextField
import kotlin.io.path.createDirectories
import kotlin.io.path.readBytes
import kotlin.io.path.writeText

class CppFileRunTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var project: Project

  private fun host(vararg words: String): String {
    write("hello.c", "#include <stdio.h>\n#ifndef N\n#define N 0\n#endif\nint main(int c, char **v) { char l[64] = \"\";" +
                     " fgets(l, 64, stdin); printf(\"%d %s %s|\\n\", N, c > 1 ? v[1] : \"-\", l); return 3; }\n")
    write("sub/prog.cpp", "#include <vector>\n#include <cstdio>\nint main() { std::vector<int> v{1, 2}; printf(\"size %zu\\n\", v.size()); }\n")
    write("nomain.c", "int f(void) { return 0; }\n")
    val buffer = ByteArrayOutputStream()
    val out = System.out
    // System.out is swapped only while start runs and is restored in finally, so output stays
    // visible even when start throws.
    System.setOut(PrintStream(buffer, true))
    try { project = start(listOf(dir.toString()) + words) } finally { System.setOut(out) }
    // Echoes the captured text so it still appears in the test log.
    return buffer.toString().also(::print)
  }

  private fun write(name: String, text: String) = dir.resolve(name).apply { parent.createDirectories(); writeText(text) }

  private fun select(name: String): CppFileRunConfiguration {
    host()
    // Each select starts a new project with no commands, then creates and selects the
    // configuration without running it.
    createOrSelectCppFileRunConfiguration(project, PsiLocation(PsiManager.getInstance(project).findFile(VirtualFile(dir.resolve(name)))), false)
    return RunManager.getInstance(project).selectedConfiguration!!.configuration as CppFileRunConfiguration
  }

  @Test
  fun `run builds with the options and runs with parameters and input`() {
    write("in.txt", "typed")
    val out = host("run", "hello.c", "compilerOptions=-DN=7", "programParameters='a b'", "redirectInput=true", "redirectInputPath=in.txt",
                   "run", "hello.c", "run", "sub/prog.cpp", "run", "nomain.c")
    // Splitting and subtracting one counts occurrences. The line for N=7, arguments a b and input
    // typed, followed by exit code 3, must appear twice, because the second run of hello.c reuses
    // the configuration and the options set on it.
    assertEquals(2, out.split("7 a b typed|\n\nProcess finished with exit code 3").size - 1)
    assertTrue("size 2" in out && "No run configuration for nomain.c" in out)
    // nomain.c gets no configuration, so only two settings exist, each named after its file.
    assertEquals(listOf("hello.c", "prog.cpp"), RunManager.getInstance(project).allSettings.map { it.name })
  }

  @Test
  fun `debug adds debug info, compile errors and refused toolchains stop the run`() {
    write("bad.c", "int main() { return missing; }\n")
    CPPToolchains.getInstance().toolchains += CPPToolchains.Toolchain("remote", CPPToolSet.Kind.SSH)
    // Searches the built hello binary, read as Latin-1, for the DWARF section name.
    fun debugInfo() = ".debug_info" in String(dir.resolve("hello").readBytes(), Charsets.ISO_8859_1)
    host("run", "hello.c")
    assertFalse(debugInfo())
    // One host call: debug rebuilds hello with debug info, bad.c fails to compile, an unknown
    // toolchain fails the build, and the SSH toolchain added above is refused.
    val out = host("debug", "hello.c", "run", "bad.c", "run", "hello.c", "toolchainName=nope", "run", "hello.c", "toolchainName=remote")
    assertTrue(debugInfo())
    assertTrue("missing. undeclared".toRegex() in out && "'bad.c' is not started" in out)
    assertTrue("ERROR: Environment problem: Toolchain 'nope' is not found\nBuild failed" in out)
    assertTrue("ERROR: Remote toolchain is not supported" in out)
  }

  @Test
  fun `compiler path wins over the registry override, which wins over detection`() {
    // The override is cleared in finally, so later tests see detection again.
    System.setProperty(CppFileBuildConfiguration.OVERRIDE_COMPILER_REGISTRY_KEY, "/no/cc")
    try {
      val out = host("run", "hello.c", "run", "hello.c", "compilerFile=/usr/bin/gcc")
      // The first run fails on the missing override path. The second sets compilerFile and prints
      // 0 - |, because hello.c gets no -DN, no argument and an empty stdin.
      assertTrue("ERROR: Cannot build 'hello.c': Cannot run program \"/no/cc\"" in out && "0 - |" in out)
    }
    finally { System.clearProperty(CppFileBuildConfiguration.OVERRIDE_COMPILER_REGISTRY_KEY) }
  }

  @Test
  fun `options split by Windows rules for MinGW, by shell rules elsewhere`() {
    val configuration = select("hello.c")
    // The raw string mixes a backslash, double quotes and single quotes to tell the two splitting
    // rules apart.
    configuration.options.compilerOptions = """-DP=C:\d "a b" 'c d'"""
    fun buildConfiguration() = project.getService(CppFileBuildTargetsService::class.java).getTargetFor(configuration).buildConfiguration
    val build = buildConfiguration()
    fun switches(kind: CPPToolSet.Kind) = build.getSwitchBuilder(OCCompilerKind.GCC, CPPEnvironment(CPPToolchains.Toolchain("t", kind))).buildRaw()
    // For MinGW the backslash is kept and only double quotes group, so 'c d' splits into two
    // words; under shell rules the backslash is dropped and both quote kinds group.
    assertEquals(listOf("""-DP=C:\d""", "a b", "'c", "d'", "-o", "hello"), switches(CPPToolSet.Kind.MINGW))
    assertEquals(listOf("-DP=C:d", "a b", "c d", "-o", "hello"), switches(CPPToolSet.Kind.SYSTEM))
    configuration.options.sourceFile = "$dir/gone.c"
    // Changing the source file gives a build configuration that differs from the earlier one,
    // because getTargetFor snapshots the options again.
    assertNotEquals(build, buildConfiguration())
  }

  @Test
  fun `stop action of the build view cancels the compiler job`() {
    host()
    val job = Job()
    // Builds the descriptor directly with a bare Job and fires its only restart action.
    CppFileBuildDescriptor(Any(), job, "hello", null, 0, project, null).restartActions.single().actionPerformed(AnActionEvent(project, DataContext.EMPTY_CONTEXT))
    assertTrue(job.isCancelled)
  }

  @Test
  fun `workspace model follows configurations, toolchain provider and helper answer for its targets`() {
    val out = host("workspace", "sub/prog.cpp", "hello.c")
    assertTrue("prog.cpp 'prog.cpp' [GCC /usr/bin/c++ [-o prog]] [file://$dir/sub/prog.cpp]" in out)
    // With two configurations there are two content roots; after the first is removed, only the
    // folder of hello.c remains at the end.
    assertTrue("content roots: [$dir, $dir/sub]\n" in out && out.endsWith("content roots: [$dir]\n"))
    val model = OCWorkspace.getInstance(project).getConfigurations("SINGLE_FILE").single()
    val provider = CppFileResolveConfigurationToolchainProvider()
    assertEquals(ToolchainQueryResult(null), provider.getAssociatedToolchainNameInfo(model))
    // The provider gives a result with a null toolchain name for the model's configuration, and
    // null for a resolve configuration built here by hand.
    assertNull(provider.getAssociatedToolchainNameInfo(OCResolveConfiguration(project, "hello.c", "other")))
    val helper = CppFileBuildConfigurationHelper(project)
    val target = helper.getTargets().single()
    // A similar target is found in a list that holds it and not in an empty list.
    assertEquals("hello.c", helper.findSimilarValidInTargets(target, null, helper.getTargets())?.target?.targetName)
    assertNull(helper.findSimilarValidInTargets(target, null, emptyList()))
  }

  @Test
  fun `settings editor resets its fields and applies them back`() {
    val configuration = select("hello.c")
    val editor = configuration.getConfigurationEditor()
    // Collects text fields depth-first in component order; indexes 0, 1 and 2 are read as source
    // file, compiler options and program arguments.
    fun fields(c: Container): List<JTextField> = c.components.flatMap { listOfNotNull(it as? JTextField) + fields(it as Container) }
    val fields = fields(editor.createEditor())
    editor.resetEditorFrom(configuration)
    assertEquals("hello.c", fields[0].text)
    fields[1].text = "-DN=5"
    fields[2].text = "x y"
    editor.applyEditorTo(configuration)
    assertEquals("-DN=5" to "x y", configuration.options.compilerOptions to configuration.programParameters)
    // Clearing the source field leaves the configuration producing no build data.
    fields[0].text = ""
    editor.applyEditorTo(configuration)
    assertNull(configuration.generateBuildTargetAndConfigurationData())
  }

  @Test
  fun `project status fix creates and runs a configuration for a file outside the model`() {
    val out = host("fix", "hello.c", "fix", "hello.c", "fix", "nomain.c")
    // The first fix offers and runs the creation action, which prints 0 - |. Afterwards hello.c
    // has a configuration, so no fix is offered, and nomain.c gets none either.
    assertTrue(out.startsWith("fixes: [Create run configuration for current file]\n") && "0 - |" in out)
    assertTrue(out.endsWith("fixes: []\nfixes: []\n"))
  }

  @Test
  fun `opening a single file opens its folder, the file and its configuration`() {
    write("sub/solo.c", "int main() { return 0; }\n")
    // Opening sub/solo.c makes sub the project, opens the file and selects a configuration named
    // after it.
    assertEquals("project: $dir/sub open files: [$dir/sub/solo.c] selected: solo.c\n", host("open", "sub/solo.c"))
  }
}
