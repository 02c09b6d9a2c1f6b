package com.jetbrains.cidr.cpp.runfile

internal class CppFileWorkspaceProcessorAwaitProcessingClosure2 : suspend () -> Unit {
  // Completes immediately without doing any work
  override suspend fun invoke() {
  }
}
