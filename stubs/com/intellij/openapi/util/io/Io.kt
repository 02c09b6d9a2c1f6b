// Stand-in for CLion's API.
package com.intellij.openapi.util.io

import java.io.File

object FileUtil { fun getNameWithoutExtension(file: File) = file.nameWithoutExtension }
object FileUtilRt { fun filesEqual(file1: File?, file2: File?) = file1 == file2 }
object OSAgnosticPathUtil {
  /**
   * Here any character followed by ':' counts as absolute, as in "1:"; the platform requires a
   * drive letter and a slash.
   */
  fun isAbsolute(path: String) = path.startsWith('/') || path.startsWith('\\') || path.getOrNull(1) == ':'
}
