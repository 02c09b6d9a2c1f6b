// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.jetbrains.cidr.toolchains

class EnvironmentProblems {
  val problems = mutableListOf<String>()
  fun add(problem: String) { problems += problem }
}
