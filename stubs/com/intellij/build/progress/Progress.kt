// Stand-in for CLion's API.
package com.intellij.build.progress

import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.events.MessageEvent
import com.intellij.build.issue.BuildIssue

interface BuildProgressDescriptor {
  val title: String
  val buildDescriptor: DefaultBuildDescriptor
}
/**
 * Prints to standard output here, unlike IntelliJ's BuildProgress, which sends events to the Build
 * view.
 */
class BuildProgress<T : BuildProgressDescriptor> {
  fun start(descriptor: T) = apply { println(descriptor.title) }
  fun output(text: String, stdOut: Boolean) = apply { print(text) }
  fun message(title: String, message: String, kind: MessageEvent.Kind, navigatable: Any?) = apply { println("$kind: $title: $message") }
  fun buildIssue(issue: BuildIssue, kind: MessageEvent.Kind) = apply { println("$kind: ${issue.title}: ${issue.description}") }
  fun finish() = apply { println("Build finished") }
  fun fail() = apply { println("Build failed") }
  fun cancel() = apply { println("Build cancelled") }
}
