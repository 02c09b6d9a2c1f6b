// Stand-in for CLion's API.
package com.intellij.util.messages

import com.intellij.openapi.project.Project
import java.lang.reflect.Proxy

class Topic<L : Any>(val listenerClass: Class<L>)
class MessageBus(private val project: Project) {
  private val subscribers = HashMap<Class<*>, List<Any>>()
  @Suppress("UNCHECKED_CAST")
  fun <L : Any> syncPublisher(topic: Topic<L>): L {
    val listeners = synchronized(subscribers) {
      // Listeners come only from plugin.xml entries, created on the first publish. There is no
      // connect or subscribe here.
      subscribers.getOrPut(topic.listenerClass) {
        projectListeners.filter { it.first == topic.listenerClass.name }.map { project.instantiate(Class.forName(it.second)) }
      }
    }
    return Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      listeners.forEach { method.invoke(it, *args.orEmpty()) }
      null
    } as L
  }
  companion object { val projectListeners = mutableListOf<Pair<String, String>>() }
}
