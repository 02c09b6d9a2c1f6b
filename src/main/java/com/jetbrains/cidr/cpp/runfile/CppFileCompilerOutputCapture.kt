/*
 * Runs a compiler process as a suspend function: a listener forwards the process output to the
 * build progress, then the process runs to completion on an IO thread and its captured output is
 * returned.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.build.progress.BuildProgress
import com.intellij.build.progress.BuildProgressDescriptor
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.process.ProcessOutput

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CppFileCompilerOutputCapture(
    private val buildProgress: BuildProgress<BuildProgressDescriptor>
) : suspend (CoroutineScope, BaseProcessHandler<*>) -> ProcessOutput {
    override suspend fun invoke(scope: CoroutineScope, processHandler: BaseProcessHandler<*>): ProcessOutput {
        // The listener is attached before the process runs so that its earliest output also
        // reaches buildProgress.
        processHandler.addProcessListener(CppFileCompilerOutputListener(buildProgress))
        // The blocking capture runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            CapturingProcessRunner(processHandler).runProcess()
        }
    }
}
