// Stand-in for CLion's API.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

interface Promise<T> {
  fun onSuccess(handler: (T) -> Unit): Promise<T>
  fun onError(handler: (Throwable) -> Unit): Promise<T>
}
open class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T>()
  fun setResult(result: T) { future.complete(result) }
  override fun onSuccess(handler: (T) -> Unit) = apply { future.thenAccept { handler(it) } }
  override fun onError(handler: (Throwable) -> Unit) = apply { future.exceptionally { handler(it); null } }
}
fun <T> resolvedPromise(result: T): Promise<T> = AsyncPromise<T>().apply { setResult(result) }
