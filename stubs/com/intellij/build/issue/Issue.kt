// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.build.issue

interface BuildIssue {
  val title: String
  val description: String
}
