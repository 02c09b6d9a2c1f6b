// Stand-in for CLion's API.
package com.intellij.build.issue

/**
 * Unlike the platform's BuildIssue, this stub has no quick fixes and no navigatable.
 */
interface BuildIssue {
  val title: String
  val description: String
}
