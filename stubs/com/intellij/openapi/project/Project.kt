// Stand-in for CLion's API.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.MessageBus
import kotlinx.coroutines.*
import java.nio.file.Path

class Project(val baseDir: VirtualFile) {
  val name get() = baseDir.name
  val basePath: String? get() = baseDir.path
  val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  val messageBus = MessageBus(this)
  private val services = HashMap<Class<*>, Any>()
  @Suppress("UNCHECKED_CAST")
  fun <T> getService(serviceClass: Class<T>) = synchronized(services) { services.getOrPut(serviceClass) { instantiate(serviceClass) } } as T
  fun instantiate(c: Class<*>): Any = c.declaredConstructors[0].run {
    isAccessible = true
    newInstance(*parameterTypes.map { if (it == Project::class.java) this@Project else coroutineScope }.toTypedArray())
  }
}
fun Project.guessProjectDir(): VirtualFile? = baseDir
object ProjectUtil {
  fun guessProjectDir(project: Project) = project.guessProjectDir()
}
object ProjectManager {
  fun getInstance() = this
  /**
   * Only creates a Project object here; IntelliJ loads it from disk and opens it.
   */
  fun loadAndOpenProject(path: String): Project? = Project(VirtualFile(Path.of(path).toAbsolutePath().normalize()))
}
