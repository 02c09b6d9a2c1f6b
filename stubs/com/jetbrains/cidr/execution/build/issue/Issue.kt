// Stand-in for CLion's API.
package com.jetbrains.cidr.execution.build.issue

import com.intellij.build.issue.BuildIssue

class EnvironmentIssue(problem: String) : BuildIssue {
  override val title = "Environment problem"
  override val description = problem
}
