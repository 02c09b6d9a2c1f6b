// Stand-in for CLion's API.
package com.intellij.util.concurrency

object ThreadingAssertions { fun softAssertBackgroundThread() {} }
