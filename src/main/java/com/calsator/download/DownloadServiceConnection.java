package com.calsator.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadServiceConnection extends BaseDownloadService implements ServiceConnection {
   private static final String TAG;
   private ServiceConnection connection;
   private static long lastRetryTime;
   private static int retryCount;
   private boolean pendingStart;
   private Handler handler2;
   private IDownloadService service;
   private IConnectionListener listener;
   private int pendingId;

   @Override
   public final void bindToService(Context context, ServiceConnection serviceConnection){
      try {
         DebugLog.log(TAG, StringDecoder.decode(""));
         Intent intent = new Intent(context, IndependentProcessDownloadService.class);
         if (StorageUtil.isDownloaderProcess()) {
            SettingsStore settings = SettingsStore.empty();
            intent.putExtra(StringDecoder.decode(""), settings.getBoolean(StringDecoder.decode(""), false));
         }

         if(serviceConnection != null){
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
         }

         this.connection = serviceConnection;
         context.startService(intent);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   @Override
   public final IBinder onBind(Intent intent) {
      if (intent != null && intent.getBooleanExtra(StringDecoder.decode(""), false)) {
         StringDecoder.decode("");
         SettingsStore.markOverridden(StringDecoder.decode(""));
      }

      DebugLog.log(TAG, StringDecoder.decode(""));
      return new DownloadManagerWrapper();
   }

   @Override
   public final void registerTask(DownloadTaskRegistry2 task) {
      if (task != null) {
         String tag = TAG;
         StringBuilder builder = (new StringBuilder()).append(StringDecoder.decode("")).append(this.service == null);
         DebugLog.log(tag, builder.toString());
         if (this.service == null) {
            this.addTask(task);
            this.bindToService(AppContext.getContext(), this);
         } else {
            if (tasks.get(task.getDownloadId()) != null) {
               synchronized(tasks){
                  if (tasks.get(task.getDownloadId()) != null) {
                     tasks.remove(task.getDownloadId());
                  }
               }
            }

            try {
               this.service.registerCallback(TaskSerializer.serialize(task));
            } catch (RemoteException e) {
               e.printStackTrace();
            }

            synchronized(tasks){
               SparseArray pending = tasks.clone();
               tasks.clear();

               if (AppContext.getScheduler() != null) {
                  for(int i = 0; i < pending.size(); ++i) {
                     DownloadTaskRegistry2 pendingTask = (DownloadTaskRegistry2)pending.get(pending.keyAt(i));
                     if (pendingTask != null) {
                        try {
                           this.service.registerCallback(TaskSerializer.serialize(pendingTask));
                        } catch (RemoteException e) {
                           e.printStackTrace();
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public final void removeTask(DownloadTaskRegistry2 task) {
      if (task != null) {
         DownloadStatusManager statusManager = DownloadStatusManager.getInstance();
         statusManager.storeState(task.getDownloadId(), true);
         BaseTaskScheduler scheduler = AppContext.getScheduler();
         if (scheduler != null) {
            scheduler.removeTask(task);
         }

      }
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      DebugLog.log(TAG, StringDecoder.decode(""));
      this.service = IDownloadService.Stub.asInterface(binder);
      AppContext.getContext();
      if (Build.VERSION.SDK_INT < 26 && FlagUtil.hasFlag(512) && StorageUtil.isDownloaderProcess()) {
         try {
            IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
               @Override
               public final void binderDied() {
                  DebugLog.error(TAG, StringDecoder.decode("") + DownloadServiceConnection.this.connection);
                  // Rebind at most 5 times, and only if the last attempt was more than 15 s ago
                  if (retryCount < 5 && System.currentTimeMillis() - lastRetryTime > 15000L) {
                     DownloadServiceConnection.this.handler2.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                           DebugLog.log(TAG, StringDecoder.decode(""));
                           pendingStart = true;

                           try {
                              bindToService(AppContext.getContext(), DownloadServiceConnection.this);
                           } catch (Throwable e) {
                              e.printStackTrace();
                           }

                        }
                     }, 1000L);
                     ++retryCount;
                     lastRetryTime = System.currentTimeMillis();
                  }
               }
            };
            binder.linkToDeath(recipient, 0);
         } catch (RemoteException e) {
            e.printStackTrace();
         }

         if (this.pendingStart) {
            this.handler2.postDelayed(new Runnable() {
               @Override
               public final void run() {
                  AppContext.getExecutor().execute(new Runnable() {
                     @Override
                     public final void run() {
                        try {
                           DebugLog.log(TAG, StringDecoder.decode(""));
                           Context context = AppContext.getContext();
                           if (context != null) {
                              DownloadTaskList taskList = AppContext.getTaskList();
                              if (taskList != null) {
                                 DownloadDao dao = ProxyFactory.getDao(true);
                                 if (dao != null) {
                                    List tasks = dao.getTasksByDirectory(StringDecoder.decode(""));
                                    if (tasks != null && !tasks.isEmpty()) {
                                       ArrayList resumable = new ArrayList();
                                       Iterator iterator = tasks.iterator();

                                       while(true) {
                                          DownloadRecord info;
                                          do {
                                             if (!iterator.hasNext()) {
                                                if (!resumable.isEmpty()) {
                                                   DebugLog.log(TAG, StringDecoder.decode("") + resumable.size());
                                                   taskList.onTasksChanged(resumable);
                                                }

                                                return;
                                             }

                                             info = (DownloadRecord)iterator.next();
                                          } while(info == null);

                                          if (info.independentProcess && info.getStoredStatus() == -5) {
                                             resumable.add(info);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                     }
                  });
               }
            }, 1000L);
            this.pendingStart = false;
         }
      }

      if (this.listener != null) {
         this.listener.onServiceConnected(binder);
      }

      DebugLog.log(TAG, (new StringBuilder()).append(StringDecoder.decode("")).append(this.service != null).append(StringDecoder.decode("")).append(tasks.size()).toString());
      if (this.service != null) {
         DownloadStatusManager.getInstance().syncBarrier();
         ready = true;
         starting = false;
         if (this.pendingId != -1) {
            try {
               this.service.deleteTask(this.pendingId);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
            this.pendingId = -1;
         }

         synchronized(tasks){
            if(service != null){
               SparseArray pending = tasks.clone();
               tasks.clear();

               for(int i = 0; i < pending.size(); ++i) {
                  DownloadTaskRegistry2 pendingTask = (DownloadTaskRegistry2)pending.get(pending.keyAt(i));
                  if (pendingTask != null) {
                     try {
                        this.service.registerCallback(TaskSerializer.serialize(pendingTask));
                     } catch (RemoteException e) {
                        e.printStackTrace();
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      DebugLog.log(TAG, StringDecoder.decode(""));
      this.service = null;
      ready = false;
      if (this.listener != null) {
         this.listener.onDisconnected();
      }

   }

   @Override
   public void onBindingDied(ComponentName name) {
      this.service = null;
      if (this.listener != null) {
         this.listener.onDisconnected();
      }

   }

   @Override
   public final void setConnectionListener(IConnectionListener connectionListener) {
      this.listener = connectionListener;
   }

   @Override
   public final void cancelTask(int id) {
      if (this.service == null) {
         this.pendingId = id;
         this.bindToService(AppContext.getContext(), this);
      } else {
         try {
            this.service.deleteTask(id);
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public final void restart() {
      if (this.service == null) {
         this.bindToService(AppContext.getContext(), this);
      }

   }

   static {
      TAG = "\u0377";
   }

   public DownloadServiceConnection() {
      this.handler2 = new Handler(Looper.getMainLooper());
      this.pendingId = -1;
   }
}
