// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.concurrent.ConcurrentHashMap

class Key<T>(private val name: String) {
  fun get(holder: UserDataHolderBase?): T? = holder?.getUserData(this)
  override fun toString() = name

  companion object { fun <T> create(name: String) = Key<T>(name) }
}

open class UserDataHolderBase {
  private val userData = ConcurrentHashMap<Key<*>, Any>()

  fun <T : Any> putUserData(key: Key<T>, value: T) { userData[key] = value }
  @Suppress("UNCHECKED_CAST")
  fun <T> getUserData(key: Key<T>) = userData[key] as T?
}

class Ref<T>(private val value: T?) { fun get() = value }

object Disposer { fun register(parent: Disposable, child: Disposable) {} }
