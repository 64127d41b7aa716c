package com.calsator.download;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager2 {
  private static volatile DownloadManager2 instance;

  private DownloadManager2() {
  }

  public static synchronized void init(AppContainer container) {
    if (instance == null) {
      instance = new DownloadManager2(container);
    } else AppContext.setContainer(container);
  }

  private DownloadManager2(AppContainer container) {
    AppContext.setContainer(container);
  }

  public static DownloadManager2 getInstance(Context context) {
    if (instance == null) {
      synchronized (DownloadManager2.class) {
        if (instance == null) {
          AppContext.setContext(context);
          instance = new DownloadManager2();
        }
      }
    }
    return instance;
  }

  public static DownloadTaskRegistry2 createTask(Context context) {
    getInstance(context);
    return new DownloadTaskRegistry2();
  }

  public static void deleteTask(int taskId) {
    DownloadDao taskDao = DownloadStatusManager.getInstance().resolveEngine(taskId);
    if (taskDao == null) {
      return;
    }
    taskDao.cancelTask(taskId);
  }

  public static List<DownloadRecord> queryTasks(String fileName) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    return DownloadStatusManager.findTasksByName(fileName);
  }

  public static void cancelTask(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    if (StorageUtil.isMainProcess()) {
      if (FlagUtil.hasFlag(8388608)) {
        DownloadDao dao = ProxyFactory.getDao(true);
        if (dao != null) {
          dao.setTaskEnabled(taskId, true);
        }
        dao = ProxyFactory.getDao(false);
        if (dao != null) {
          dao.setTaskEnabled(taskId, true);
        }
      } else {
        DownloadDao dao = ProxyFactory.getDao(false);
        if (dao != null) {
          dao.setTaskEnabled(taskId, true);
        }
        dao = ProxyFactory.getDao(true);
        if (dao != null) {
          dao.setTaskEnabled(taskId, true);
        }
      }
    } else {
      DownloadDao dao = manager.resolveEngine(taskId);
      if (dao != null) {
        dao.setTaskEnabled(taskId, true);
      }
      dao = ProxyFactory.getDao(true);
      dao.setTaskStatus(2, taskId);
    }
  }

  public static void resumeTask(int taskId) {
    DownloadDao dao = DownloadStatusManager.getInstance().resolveEngine(taskId);
    if (dao == null) {
      return;
    }
    dao.pauseTask(taskId);
  }

  public static boolean isDownloading(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return false;
    }
    return taskDao.isTaskActive(taskId);
  }

  public static void retryTask(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao dao = manager.resolveEngine(taskId);
    if (dao == null) {
      return;
    }
    dao.resumeTask(taskId);
  }

  public static void reset() {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadStatusManager.flushAll();
  }

  public static void setNames(List<String> names) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadStatusManager.removeTasks(names);
  }

  public static int getTaskStatus(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return 0;
    }
    return taskDao.getTaskStatus(taskId);
  }

  public final boolean hasDownloaded(int taskId) {
    if (FlagUtil.hasFlag(4194304)) {
      synchronized (this) {
        DownloadStatusManager manager = DownloadStatusManager.getInstance();
        return manager.canHandle(taskId);
      }
    } else {
      DownloadStatusManager manager = DownloadStatusManager.getInstance();
      return manager.canHandle(taskId);
    }
  }

  public static DownloadRecord getTaskInfo(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return null;
    }
    return taskDao.getTask(taskId);
  }

  public static DownloadRecord getTaskByUrlAndPath(String url, String path) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    int taskId = AppContext.getTaskId(url, path);
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return null;
    }
    return taskDao.getTask(taskId);
  }

  public static DownloadCallback getTaskDetail(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return null;
    }
    return taskDao.getCallback(taskId);
  }

  public static List<DownloadRecord> queryTasksByName(String namePattern) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    SparseArray<DownloadRecord> tempResults = new SparseArray<>();
    DownloadDao dao = ProxyFactory.getDao(false);
    List<DownloadRecord> tasks1 = null;
    if (dao != null) {
      tasks1 = dao.getTasksByTag(namePattern);
    }
    dao = ProxyFactory.getDao(true);
    List<DownloadRecord> tasks2 = null;
    if (dao != null) {
      tasks2 = dao.getTasksByTag(namePattern);
    }
    return DownloadStatusManager.mergeLists(tasks1, tasks2, tempResults);
  }

  public static void restartTask(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao dao = manager.resolveEngine(taskId);
    if (dao == null) {
      return;
    }
    dao.setTaskFlag(taskId, true);
  }

  @Deprecated
  public static void forceStartTask(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    h priority = h.֏;
    DownloadDao dao = manager.resolveEngine(taskId);
    if (dao != null) {
      dao.pauseTask(taskId);
    }
  }

  @Deprecated
  public static void addListener(int taskId, DownloadStatusListener listener) {
    if (listener == null) {
      return;
    }
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    manager.replaceTask(taskId, listener, h.֏, true);
  }

  /** Takes back a listener given to addListener. */
  public static void removeListener(int taskId, DownloadStatusListener listener) {
    if (listener == null) {
      return;
    }
    DownloadDao dao = DownloadStatusManager.getInstance().resolveEngine(taskId);
    if (dao != null) {
      dao.addTaskSegment(taskId, listener.hashCode(), listener, h.֏, false);
    }
  }

  public static boolean hasTask(DownloadRecord task) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    if (task == null) {
      return false;
    } else {
      int taskId = task.getId();
      DownloadDao dao = manager.resolveEngine(taskId);
      if (dao == null) {
        return false;
      }
      return dao.saveTaskInfo(task);
    }
  }

  public static List<DownloadRecord> queryTasksByUrl(String fileUrl) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    SparseArray<DownloadRecord> tempResults = new SparseArray<>();
    DownloadDao dao = ProxyFactory.getDao(false);
    List<DownloadRecord> tasks1 = null;
    if (dao != null) {
      tasks1 = dao.getTasksByDirectory(fileUrl);
    }
    dao = ProxyFactory.getDao(true);
    List<DownloadRecord> tasks2 = null;
    if (dao != null) {
      tasks2 = dao.getTasksByDirectory(fileUrl);
    }
    return DownloadStatusManager.mergeLists(tasks1, tasks2, tempResults);
  }

  public static List<DownloadRecord> queryTasksByTag(String tag) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    SparseArray<DownloadRecord> tempResults = new SparseArray<>();
    DownloadDao dao = ProxyFactory.getDao(false);
    List<DownloadRecord> tasks1 = null;
    if (dao != null) {
      tasks1 = dao.getTasksByFileName(tag);
    }
    dao = ProxyFactory.getDao(true);
    List<DownloadRecord> tasks2 = null;
    if (dao != null) {
      tasks2 = dao.getTasksByFileName(tag);
    }
    return DownloadStatusManager.mergeLists(tasks1, tasks2, tempResults);
  }

  public static UriResolver getTaskLogs(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return null;
    }
    return taskDao.getUriResolver(taskId);
  }

  public static boolean isTaskCompleted(int taskId) {
    DownloadStatusManager manager = DownloadStatusManager.getInstance();
    DownloadDao taskDao = manager.resolveEngine(taskId);
    if (taskDao == null) {
      return false;
    }
    return taskDao.hasRunningTasks();
  }

  /** The download moves to the separate process: it is stopped here. */
  public static void prepareTask(int taskId) {
    DownloadDao dao = ProxyFactory.getDao(false);
    if (dao != null) {
      dao.removeTask(taskId);
    }
  }

  /** Hands the stored downloads of the resumable mime types to the task list, which resumes what it may. */
  public static void restoreAll() {
    DownloadTaskList taskList = AppContext.getTaskList();
    if (taskList == null) {
      return;
    }
    List<DownloadRecord> tasks = new ArrayList<>();
    for (String mimeType : taskList.getActions()) {
      List<DownloadRecord> found = queryTasksByTag(mimeType);
      if (found != null) {
        tasks.addAll(found);
      }
    }
    if (!tasks.isEmpty()) {
      taskList.onTasksChanged(tasks);
    }
  }
}
