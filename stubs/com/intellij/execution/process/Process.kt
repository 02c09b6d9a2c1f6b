// Stand-in for CLion's API.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.*
import kotlin.concurrent.thread

interface ProcessListener {
  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
  fun processTerminated(event: ProcessEvent) {}
}
class ProcessEvent(val text: String = "", val exitCode: Int = 0)
object ProcessOutputTypes {
  val STDOUT = Key.create<Any>("stdout")
  val STDERR = Key.create<Any>("stderr")
  val SYSTEM = Key.create<Any>("system")
}
class ProcessOutput(val exitCode: Int, val isTimeout: Boolean)
open class BaseProcessHandler<T : Process>(val process: T) {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  private val terminated = CountDownLatch(1)
  fun addProcessListener(listener: ProcessListener) { listeners += listener }
  fun notifyTextAvailable(text: String, outputType: Key<*>) = listeners.forEach { it.onTextAvailable(ProcessEvent(text), outputType) }
  fun waitFor() = terminated.await()
  fun destroyProcess() = process.destroy()
  fun startNotify() {
    // Closing stdin here differs from IntelliJ's handler, which leaves it open.
    process.outputStream.close()
    thread {
      listOf(process.inputStream to ProcessOutputTypes.STDOUT, process.errorStream to ProcessOutputTypes.STDERR)
        .map { (stream, type) -> thread { stream.bufferedReader().forEachLine { notifyTextAvailable(it + "\n", type) } } }
        .forEach { it.join() }
      val event = ProcessEvent(exitCode = process.waitFor())
      listeners.forEach { it.processTerminated(event) }
      terminated.countDown()
    }
  }
}
object ProcessTerminatedListener {
  fun attach(handler: BaseProcessHandler<*>) = handler.addProcessListener(object : ProcessListener {
    override fun processTerminated(event: ProcessEvent) =
      handler.notifyTextAvailable("\nProcess finished with exit code ${event.exitCode}\n", ProcessOutputTypes.SYSTEM)
  })
}
class CapturingProcessRunner(private val handler: BaseProcessHandler<*>) {
  fun runProcess(): ProcessOutput {
    handler.startNotify()
    handler.waitFor()
    // Captures no text here, unlike IntelliJ's runner, whose ProcessOutput also holds stdout and
    // stderr; isTimeout is always false.
    return ProcessOutput(handler.process.exitValue(), false)
  }
}
