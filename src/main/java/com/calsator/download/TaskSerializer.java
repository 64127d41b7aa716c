package com.calsator.download;

import android.net.Uri;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Turns the engine's local callbacks into binders for the separate download process, and those binders
 * back into local callbacks: requests (RemoteDownloadService), status listeners (RemoteDownloadManager),
 * app hooks (RemoteService), progress listeners (DownloadNotifier), Uri resolvers (UriQuery) and
 * notification filters (DownloadTaskCallback).
 */
public final class TaskSerializer {
    private TaskSerializer() {
    }

    public static RemoteDownloadService serialize(final DownloadTaskRegistry2 request) {
        if (request == null) {
            return null;
        }
        return new RemoteDownloadService.Stub() {
            @Override
            public DownloadRecord getDownloadInfo() {
                return request.info;
            }

            @Override
            public RemoteService getCallback() {
                return wrap(request.storage);
            }

            @Override
            public int getListenerCount(int type) {
                return request.getTasksByType(h.values()[type]).size();
            }

            @Override
            public RemoteDownloadManager getListener(int type, int index) {
                SparseArray<DownloadStatusListener> listeners = request.getTasksByType(h.values()[type]);
                if (index < 0 || index >= listeners.size()) {
                    return null;
                }
                return wrap(listeners.valueAt(index), type != h.ؠ.ordinal(), listeners.keyAt(index));
            }
        };
    }

    public static DownloadTaskRegistry2 convert(RemoteDownloadService remote) {
        if (remote == null) {
            return null;
        }
        try {
            DownloadTaskRegistry2 request = new DownloadTaskRegistry2(remote.getDownloadInfo());
            request.storage = convert(remote.getCallback());
            for (h type : h.values()) {
                int count = remote.getListenerCount(type.ordinal());
                for (int i = 0; i < count; i++) {
                    RemoteDownloadManager listener = remote.getListener(type.ordinal(), i);
                    if (listener != null) {
                        request.addListener(listener.getCount(), convert(listener), type);
                    }
                }
            }
            return request;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RemoteDownloadManager wrap(DownloadStatusListener listener, boolean mainThread) {
        return wrap(listener, mainThread, listener == null ? 0 : listener.hashCode());
    }

    private static RemoteDownloadManager wrap(final DownloadStatusListener listener, boolean mainThread, final int key) {
        if (listener == null) {
            return null;
        }
        return new RemoteDownloadManager.Stub() {
            @Override
            public int getCount() {
                return key;
            }

            @Override
            public void start(DownloadRecord info) {
                listener.onStart(info);
            }

            @Override
            public void startWith(DownloadRecord info, DownloadException error) {
                listener.onError(info, error);
            }

            @Override
            public void pause(DownloadRecord info) {
                listener.onPause(info);
            }

            @Override
            public void pauseWith(DownloadRecord info, DownloadException error) {
                listener.onPauseWithCause(info, error);
            }

            @Override
            public void resume(DownloadRecord info) {
                listener.onComplete(info);
            }

            @Override
            public void resumeWith(DownloadRecord info, DownloadException error) {
                listener.onCompleteWithCause(info, error);
            }

            @Override
            public void cancel(DownloadRecord info) {
                listener.onCancel(info);
            }

            @Override
            public void restart(DownloadRecord info) {
                listener.onProgress(info);
            }

            @Override
            public void remove(DownloadRecord info) {
                listener.onDelete(info);
            }

            @Override
            public void retry(DownloadRecord info) {
                listener.onRetry(info);
            }

            @Override
            public void purge(DownloadRecord info) {
                listener.onFailed(info);
            }
        };
    }

    public static DownloadStatusListener convert(final RemoteDownloadManager remote) {
        if (remote == null) {
            return null;
        }
        return new DownloadStatusListener() {
            @Override
            public void onStart(DownloadRecord info) {
                try {
                    remote.start(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadRecord info) {
                try {
                    remote.pause(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(DownloadRecord info) {
                try {
                    remote.resume(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(DownloadRecord info) {
                try {
                    remote.retry(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadRecord info) {
                try {
                    remote.restart(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(DownloadRecord info, DownloadException error) {
                try {
                    remote.startWith(info, error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadRecord info) {
                try {
                    remote.cancel(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDelete(DownloadRecord info) {
                try {
                    remote.remove(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(DownloadRecord info) {
                try {
                    remote.purge(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPauseWithCause(DownloadRecord info, DownloadException error) {
                try {
                    remote.pauseWith(info, error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteWithCause(DownloadRecord info, DownloadException error) {
                try {
                    remote.resumeWith(info, error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static RemoteService wrap(final DownloadCallback callback) {
        if (callback == null) {
            return null;
        }
        return new RemoteService.Stub() {
            @Override
            public boolean setForeground(boolean result) {
                return callback.shouldProceed(result);
            }

            @Override
            public String getStatus() {
                return callback.getStatusMessage();
            }

            @Override
            public void startTask(int status, DownloadRecord info, String url, String message) {
                callback.onEvent(status, info, url, message);
            }
        };
    }

    public static DownloadCallback convert(final RemoteService remote) {
        if (remote == null) {
            return null;
        }
        return new DownloadCallback() {
            @Override
            public boolean shouldProceed(boolean result) {
                try {
                    return remote.setForeground(result);
                } catch (RemoteException e) {
                    return false;
                }
            }

            @Override
            public void onEvent(int status, DownloadRecord info, String url, String message) {
                try {
                    remote.startTask(status, info, url, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getStatusMessage() {
                try {
                    return remote.getStatus();
                } catch (RemoteException e) {
                    return null;
                }
            }

            @Override
            public String getPackageName() {
                return AppContext.getPackageName();
            }
        };
    }

    public static DownloadNotifier wrap(final ProgressListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadNotifier.Stub() {
            @Override
            public void notifyProgress(int taskId, int state) {
                listener.onStatusChanged(taskId, state);
            }
        };
    }

    public static ProgressListener convert(final DownloadNotifier remote) {
        if (remote == null) {
            return null;
        }
        return new ProgressListener() {
            @Override
            public void onStatusChanged(int taskId, int state) {
                try {
                    remote.notifyProgress(taskId, state);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static UriResolver wrap(final UriQuery remote) {
        if (remote == null) {
            return null;
        }
        return new UriResolver() {
            @Override
            public Uri resolve(String authority, String path) {
                try {
                    return remote.query(authority, path);
                } catch (RemoteException e) {
                    return null;
                }
            }
        };
    }

    public static UriQuery convert(final UriResolver resolver) {
        if (resolver == null) {
            return null;
        }
        return new UriQuery.Stub() {
            @Override
            public Uri query(String authority, String path) {
                return resolver.resolve(authority, path);
            }
        };
    }

    public static TaskFilter wrap(final DownloadTaskCallback remote) {
        if (remote == null) {
            return null;
        }
        return new TaskFilter() {
            @Override
            public boolean shouldCancel(DownloadRecord info) {
                try {
                    return remote.startTask(info);
                } catch (RemoteException e) {
                    return false;
                }
            }

            @Override
            public boolean shouldSkip(DownloadRecord info) {
                try {
                    return remote.stopTask(info);
                } catch (RemoteException e) {
                    return false;
                }
            }
        };
    }

    public static DownloadTaskCallback convert(final TaskFilter filter) {
        if (filter == null) {
            return null;
        }
        return new DownloadTaskCallback.Stub() {
            @Override
            public boolean startTask(DownloadRecord info) {
                return filter.shouldCancel(info);
            }

            @Override
            public boolean stopTask(DownloadRecord info) {
                return filter.shouldSkip(info);
            }
        };
    }
}
