// Stand-in for the Bukkit API: runs tasks on one server thread, counting in ticks of 50 ms.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
  public final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task -> {
    Thread server = new Thread(task, "Server thread");
    server.setDaemon(true);
    return server;
  });
  private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
  private final AtomicInteger lastId = new AtomicInteger();

  /**
   * The plugin argument is ignored, and an exception thrown by a delayed task stays unprinted in
   * its Future, whereas Bukkit logs it.
   */
  public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
    return add(thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS));
  }

  public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    return add(thread.scheduleAtFixedRate(() -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }, delay * 50, period * 50, TimeUnit.MILLISECONDS));
  }

  public void cancelTask(int taskId) {
    Future<?> task = tasks.remove(taskId);
    if (task != null) {
      task.cancel(false);
    }
  }

  private int add(Future<?> task) {
    int id = lastId.incrementAndGet();
    tasks.put(id, task);
    return id;
  }
}
