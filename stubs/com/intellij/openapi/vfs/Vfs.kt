// Stand-in for CLion's API.
package com.intellij.openapi.vfs

import java.io.File
import java.nio.file.*

interface VirtualFileWithId
class VirtualFile(private val nioPath: Path) : VirtualFileWithId {
  val name get() = nioPath.fileName.toString()
  val path get() = nioPath.toString()
  val parent get() = VirtualFile(nioPath.parent)
  val isValid get() = Files.exists(nioPath)
  fun toNioPath() = nioPath
  override fun toString() = path
}
/**
 * Keeps backslashes, unlike IntelliJ's slash-separated URLs.
 */
object VfsUtilCore { fun fileToUrl(file: File) = "file://" + file.path }
