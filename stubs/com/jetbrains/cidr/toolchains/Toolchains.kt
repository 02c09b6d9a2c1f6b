// Stand-in for CLion's API.
package com.jetbrains.cidr.toolchains

class EnvironmentProblems {
  val problems = mutableListOf<String>()
  fun add(problem: String) { problems += problem }
}
