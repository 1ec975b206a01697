/*
 * Wraps one shared ThreadPoolExecutor behind a lazily created singleton, so callers submit, remove
 * and query Runnables through a single pool. shutdown stops that pool and drops the instance, so
 * the next getInstance builds a fresh pool.
 */
package com.ixvavel.sixninexiu.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The singleton is created lazily; getInstance is synchronized so concurrent first calls share one
 * pool.
 */
public class ThreadPoolManager
{
  private static final int CORE_POOL_SIZE = 2;
  private static final int MAX_POOL_SIZE = 20;
  private static final long KEEP_ALIVE_SECONDS = 30L;
  private static ThreadPoolManager instance ;
  private BlockingQueue<Runnable> taskQueue = null;
  private ThreadPoolExecutor executor = null;

  private ThreadPoolManager()
  {
    this.taskQueue = new ArrayBlockingQueue(50);
    // Two core threads run tasks first, and further tasks queue up to 50. Beyond that the pool
    // adds threads up to 20, and a task arriving after that is rejected by the default policy with
    // RejectedExecutionException.
    this.executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, this.taskQueue);
  }

  public static synchronized ThreadPoolManager getInstance()
  {
    if (instance == null)
      instance = new ThreadPoolManager();
    return instance;
  }

  public void execute(Runnable runnable)
  {
    this.executor.execute(runnable);
  }

  public void removeTask(Runnable runnable)
  {
    this.executor.remove(runnable);
  }

  public boolean hasActiveTasks() {
    return this.executor.getActiveCount() >= 1;
  }

  public void shutdown() {
    this.executor.shutdown();
    instance = null;
  }
}
