// Stand-in for CLion's API.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

interface Promise<T> {
  fun onSuccess(handler: (T) -> Unit): Promise<T>
  fun onError(handler: (Throwable) -> Unit): Promise<T>
  fun <R> then(done: (T) -> R): Promise<R>
}
open class AsyncPromise<T> : Promise<T> {
  val future = CompletableFuture<T>()
  fun setResult(result: T) { future.complete(result) }
  override fun onSuccess(handler: (T) -> Unit) = apply { future.thenAccept { handler(it) } }
  override fun onError(handler: (Throwable) -> Unit) = apply { future.exceptionally { handler(it); null } }
  /**
   * Here a failure never reaches the returned promise, which stays pending; the platform's then
   * rejects it.
   */
  override fun <R> then(done: (T) -> R): Promise<R> = AsyncPromise<R>().also { p -> future.thenAccept { p.setResult(done(it)) } }
}
fun <T> resolvedPromise(result: T): Promise<T> = AsyncPromise<T>().apply { setResult(result) }
fun <T> Collection<Promise<T>>.collectResults(): Promise<List<T>> = map { (it as AsyncPromise).future }.let { futures ->
  AsyncPromise<List<T>>().also { p -> CompletableFuture.allOf(*futures.toTypedArray()).thenRun { p.setResult(futures.map { it.join() }) } }
}
