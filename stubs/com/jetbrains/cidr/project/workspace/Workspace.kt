// Stand-in for CLion's API.
package com.jetbrains.cidr.project.workspace

import com.intellij.util.messages.Topic

interface CidrWorkspaceInstantaneousStateChangeListener {
  fun workspaceInstantaneousStateChanged()
  companion object { val TOPIC = Topic(CidrWorkspaceInstantaneousStateChangeListener::class.java) }
}
