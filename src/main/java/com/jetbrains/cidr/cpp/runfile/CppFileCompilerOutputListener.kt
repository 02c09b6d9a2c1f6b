/*
 * Forwards each chunk of compiler process output to the build progress view and marks only
 * standard-error text as not being stdout.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.build.progress.BuildProgress
import com.intellij.build.progress.BuildProgressDescriptor
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.util.Key

internal class CppFileCompilerOutputListener(
  private val buildProgress: BuildProgress<BuildProgressDescriptor>
) : ProcessListener {
  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    // System and stdout text both count as stdout here, because only STDERR is compared.
    buildProgress.output(event.text, outputType != ProcessOutputTypes.STDERR)
  }
}
