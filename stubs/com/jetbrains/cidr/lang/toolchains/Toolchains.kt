// Stand-in for CLion's API.
package com.jetbrains.cidr.lang.toolchains

import com.intellij.execution.configurations.GeneralCommandLine

class CidrCompilerSwitches(val switches: List<String>) {
  enum class Format {
    BASH_SHELL, WINDOWS_SHELL;
    fun split(line: String): List<String> {
      val words = mutableListOf<String>()
      val word = StringBuilder()
      var inWord = false
      var quote: Char? = null
      var i = 0
      while (i < line.length) {
        val c = line[i++]
        when {
          c == '\\' && this == BASH_SHELL && quote != '\'' && i < line.length && (quote == null || line[i] in "\"\\") -> word.append(line[i++])
          quote != null -> if (c == quote) quote = null else word.append(c)
          c == '"' || c == '\'' && this == BASH_SHELL -> quote = c
          c.isWhitespace() -> { if (inWord) words += word.toString(); word.clear(); inWord = false; continue }
          else -> word.append(c)
        }
        inWord = true
      }
      if (inWord) words += word.toString()
      return words
    }
  }
  override fun toString() = switches.joinToString(" ")
}
class CidrSwitchBuilder { val switches = mutableListOf<String>() }
abstract class CidrToolEnvironment {
  enum class PrepareFor { BUILD }
  /**
   * Does nothing in this stub, while CLion adds the toolchain's environment to the command line.
   */
  open fun prepare(commandLine: GeneralCommandLine, prepareFor: PrepareFor) {}
}
