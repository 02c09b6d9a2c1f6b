// Stand-in for CLion's API.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}
inline fun <reified T : Any> Project.service(): T = getService(T::class.java)
/**
 * Here this is a plain synchronous lookup with nothing awaited, unlike the platform's suspending
 * serviceAsync.
 */
suspend inline fun <reified T : Any> Project.serviceAsync(): T = service()
