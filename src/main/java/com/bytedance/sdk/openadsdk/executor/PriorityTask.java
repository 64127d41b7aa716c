/*
 * Base for pool work that carries an int priority and a task id built from a random UUID and the
 * time; comparison reverses the numbers, so a PriorityBlockingQueue hands out larger priority
 * values first.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.calsator.download.StringDecryptor;

import java.util.UUID;

/**
 * 可设置优先级的优先级任务抽象类
 *
 */
public abstract class PriorityTask implements Comparable<PriorityTask>, Runnable {
  private int priority = -1;
  private String taskId;

  public PriorityTask() {
    priority = 5;
    taskId = UUID.randomUUID().toString() + StringDecryptor.decrypt("eA==")
        + System.nanoTime();
  }

  /**
   * Only -1 maps to 5, like the no-argument constructor; 0 and other negatives stay as given.
   */
  public PriorityTask(int priority) {
    this.priority = priority == -1 ? 5 : priority;
    taskId = UUID.randomUUID().toString() + StringDecryptor.decrypt("eA==")
        + System.nanoTime();
  }

  @Override
  public int compareTo(PriorityTask task) {
    return comparePriority(task);
  }

  public int getPriority() {
    return priority;
  }

  /**
   * A task at 8 compared with one at 5 returns -1, so it sorts ahead and leaves the queue first.
   */
  public int comparePriority(PriorityTask task) {
    if (getPriority() < task.getPriority())
      return 1;
    else if (getPriority() > task.getPriority()) {
      return -1;
    } else {
      return 0;
    }
  }
}
