package com.jetbrains.cidr.cpp.runfile

/**
 * Queued only to find out when the work queued ahead of it is done.
 */
internal class CppFileEmptyAction : suspend () -> Unit {
  // Completes immediately without doing any work
  override suspend fun invoke() {
  }
}
