/*
 * Defines a cross-process download-task API and the Binder plumbing that carries it between
 * processes. Callers get an IDownloadService from Stub.asInterface, which returns the in-process
 * object when the binder lives in this process and otherwise wraps it in Proxy2. Each Proxy2
 * method writes the interface token and its arguments into a Parcel, sends it under a fixed
 * transaction code and reads back an exception marker and any result. Stub.onTransact on the
 * serving side checks the token, reads the same fields in the same order, calls the concrete
 * implementation and writes the result back. Task records and chunks travel as Parcelable values,
 * while listeners, notifiers and callbacks travel as binders.
 */
package com.calsator.download;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * The contract shared by the serving object, a subclass of Stub, and the calling-side Proxy2.
 * Every method declares RemoteException because a proxy call can fail in transport or rethrow an
 * exception the serving side wrote into the reply. The wire layout of each method is fixed by the
 * pairing of its Proxy2 method with its onTransact case, so changing a signature here means
 * changing both.
 */
public interface IDownloadService extends IInterface {
    /**
     * Sent as transaction 45. Only the notifier's binder crosses, or a null binder when notifier
     * is null, and case 45 rebuilds a DownloadNotifier from it, so the implementation may receive
     * a proxy rather than the caller's object.
     */
    void setNotifier(DownloadNotifier notifier) throws RemoteException;

    /**
     * Sent as transaction 9. The status int is copied through unchanged in both directions, so its
     * meaning is whatever the implementation returns.
     */
    int getTaskStatus(int taskId) throws RemoteException;

    /**
     * Sent as transaction 28. The result goes through writeTypedList and createTypedArrayList, so
     * the caller always gets a freshly built list, never the implementation's own list object.
     */
    List<DownloadRecord> getTasksByDir(String dir) throws RemoteException;

    /**
     * Sent as transaction 50. Only a binder comes back, and the caller rebuilds a UriQuery from it
     * with UriQuery.Stub.asInterface.
     */
    UriQuery getScheduler(int taskId) throws RemoteException;

    /**
     * Sent as transaction 7 with no arguments and no result beyond the exception marker.
     */
    void stopAll() throws RemoteException;

    /**
     * Sent as transaction 19. The strings are written with writeStringList and read with
     * createStringArrayList, so the implementation receives a new ArrayList rather than the
     * caller's list.
     */
    void setUrlList(List<String> urls) throws RemoteException;

    /**
     * Sent as transaction 40 as four ints in the order taskId, chunkIndex, subIndex, state; case
     * 40 reads them in that same order.
     */
    void updateChunkState(int taskId, int chunkIndex, int subIndex, int state) throws RemoteException;

    /**
     * Sent as transaction 47. The result is a binder rebuilt into a RemoteService on the caller's
     * side.
     */
    RemoteService getNotifier(int taskId) throws RemoteException;

    /**
     * Sent as transaction 35. The record is preceded by a presence int, so a null task is sent as
     * a lone 0 and arrives at the implementation as null.
     */
    boolean containsTask(DownloadRecord task) throws RemoteException;

    /**
     * Sent as transaction 32; the flag travels as the int 1 or 0 and case 32 treats any nonzero
     * value as true.
     */
    void setTaskWifiOnly(int taskId, boolean wifiOnly) throws RemoteException;

    /**
     * Sent as transaction 10; the answer comes back as an int that the proxy reads as true when
     * nonzero.
     */
    boolean isTaskPaused(int taskId) throws RemoteException;

    /**
     * Sent as transaction 8; the only method here whose reply payload is a long.
     */
    long getTotalBytes(int taskId) throws RemoteException;

    /**
     * Sent as transaction 25 in oneway mode, so the call returns without waiting for the serving
     * side and no exception from the implementation can reach the caller.
     */
    void setNotification(int id, Notification notification) throws RemoteException;

    /**
     * Sent as transaction 29; the boolean answer comes back as 1 or 0.
     */
    boolean isTaskCompleted(int taskId) throws RemoteException;

    /**
     * Sent as transaction 18; the path string is the only argument and the reply is a typed list
     * of records.
     */
    List<DownloadRecord> getTasksByPath(String path) throws RemoteException;

    /**
     * Sent as transaction 39 as three ints followed by one long; the long must be read last, as
     * case 39 does.
     */
    void updateChunkBytes(int taskId, int chunkIndex, int subIndex, long bytes) throws RemoteException;

    /**
     * Sent as transaction 22. The listener crosses as a binder between listenerId and type, and
     * notify travels as the int 1 or 0 at the end.
     */
    void bindListener(int taskId, int listenerId, RemoteDownloadManager listener, int type, boolean notify) throws RemoteException;

    /**
     * Sent as transaction 38 as two ints followed by one long.
     */
    void updateChunkOffset(int taskId, int chunkIndex, long offset) throws RemoteException;

    /**
     * Sent as transaction 48; the result is a binder that the caller turns into a
     * DownloadTaskCallback.
     */
    DownloadTaskCallback getQueue(int taskId) throws RemoteException;

    /**
     * Sent as transaction 49 as the task id followed by the listener's binder, or a null binder
     * for a null listener.
     */
    void registerListener(int taskId, RemoteService listener) throws RemoteException;

    /**
     * Sent as transaction 23 with exactly the same field layout as bindListener; only the
     * transaction code differs.
     */
    void unbindListener(int taskId, int listenerId, RemoteDownloadManager listener, int type, boolean notify) throws RemoteException;

    /**
     * Sent as transaction 3; the visibility flag travels as the int 1 or 0 after the task id.
     */
    void setTaskVisible(int taskId, boolean visible) throws RemoteException;

    /**
     * Sent as transaction 33; the priority int is passed through unchanged.
     */
    int getTaskPriority(int taskId) throws RemoteException;

    /**
     * Sent as transaction 17 with the tag string as the only argument.
     */
    List<DownloadRecord> getTasksByTag(String tag) throws RemoteException;

    /**
     * Sent as transaction 37 with the task id as the only argument and no result.
     */
    void restartTask(int taskId) throws RemoteException;

    /**
     * Sent as transaction 41; the answer comes back as an int read as true when nonzero.
     */
    boolean isTaskWaiting(int taskId) throws RemoteException;

    /**
     * Sent as transaction 24. Like containsTask, the record is preceded by a presence int, and the
     * boolean answer comes back as 1 or 0.
     */
    boolean addTask(DownloadRecord task) throws RemoteException;

    /**
     * Sent as transaction 36 with the task id; the reply is a single int flag.
     */
    boolean isTaskDownloading(int taskId) throws RemoteException;

    /**
     * Sent as transaction 14 as two strings, key first and value second.
     */
    int countTasks(String key, String value) throws RemoteException;

    /**
     * Sent as transaction 34. The chunk is preceded by a presence int, so null arrives at the
     * implementation as null.
     */
    void addChunk(DownloadChunk chunk) throws RemoteException;

    /**
     * Sent as transaction 44 as the task id followed by a typed list of chunks.
     */
    void appendTaskList(int taskId, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Sent as transaction 42 with no arguments.
     */
    void cancelAll() throws RemoteException;

    /**
     * Sent as transaction 6 with the task id as the only argument.
     */
    void resumeTask(int taskId) throws RemoteException;

    /**
     * Sent as transaction 31 with no arguments; the reply is a single int flag.
     */
    boolean isServiceRunning() throws RemoteException;

    /**
     * Sent as transaction 26 in oneway mode, so the call returns at once and nothing comes back,
     * not even an exception marker.
     */
    void setDebugMode(boolean debug) throws RemoteException;

    /**
     * Sent as transaction 21 with the task id only; unlike registerListener, no binder is passed.
     */
    void unregisterListener(int taskId) throws RemoteException;

    /**
     * Sent as transaction 12 with the URL string as the only argument.
     */
    List<DownloadRecord> getTasksByUrl(String url) throws RemoteException;

    /**
     * Sent as transaction 43 with the same layout as appendTaskList, a task id followed by a typed
     * chunk list.
     */
    void setTaskChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Sent as transaction 51, the highest numbered code in this interface.
     */
    boolean isInitialized() throws RemoteException;

    /**
     * Sent as transaction 46 as two ints; the flags value is not interpreted on either side of the
     * transport.
     */
    void setTaskFlags(int taskId, int flags) throws RemoteException;

    /**
     * Sent as transaction 2 with the task id only.
     */
    void pauseTask(int taskId) throws RemoteException;

    /**
     * Sent as transaction 16 with the name string as the only argument.
     */
    List<DownloadRecord> getTasksByName(String name) throws RemoteException;

    /**
     * Sent as transaction 1. The callback's binder is rebuilt into a RemoteDownloadService by case
     * 1, using the same local-first lookup that asInterface uses.
     */
    void registerCallback(RemoteDownloadService callback) throws RemoteException;

    /**
     * Sent as transaction 13; the reply is a typed list of DownloadChunk rather than of
     * DownloadRecord.
     */
    List<DownloadChunk> getTaskDetails(int taskId) throws RemoteException;

    /**
     * Sent as transaction 27 with no arguments; the reply is a single int flag.
     */
    boolean hasActiveTasks() throws RemoteException;

    /**
     * Sent as transaction 30 with the task id only.
     */
    void deleteTask(int taskId) throws RemoteException;

    /**
     * Sent as transaction 15 as two strings, key then value. The reply uses a presence int, so a
     * missing record comes back as null.
     */
    DownloadRecord getTaskInfo(String key, String value) throws RemoteException;

    /**
     * Sent as transaction 5 with the task id only.
     */
    void startTask(int taskId) throws RemoteException;

    /**
     * Sent as transaction 4; the reply int is read as true when nonzero.
     */
    boolean isTaskRunning(int taskId) throws RemoteException;

    /**
     * Sent as transaction 11. The reply carries a presence int and then the record, so the caller
     * gets null when the implementation returns null.
     */
    DownloadRecord getTaskById(int taskId) throws RemoteException;

    /**
     * Sent as transaction 20; the flag travels as the int 1 or 0 after the task id.
     */
    void setAutoRetry(int taskId, boolean autoRetry) throws RemoteException;

    /**
     * Serving-side base class. A concrete subclass supplies the interface methods, and Stub
     * supplies the descriptor registration, the asInterface factory and the onTransact dispatcher
     * that turns incoming parcels into calls on those methods.
     */
    abstract class Stub extends Binder implements IDownloadService {
        static final class Proxy2 implements IDownloadService {
            /**
             * The binder of the serving object; every call is routed through it and it is never
             * replaced after construction.
             */
            private IBinder remote;

            /**
             * Built only by Stub.asInterface, after the local lookup has shown that the binder
             * belongs to another process or to a different interface.
             */
            Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                // Returning the remote binder rather than this means that passing a proxy into
                // another binder call sends the original serving object, not a wrapper.
                return this.remote;
            }

            @Override
            public final boolean isServiceRunning() throws RemoteException {
                // Defaults to false; the reply only turns it true when the serving side wrote a
                // nonzero int.
                boolean flag = false;
                // Parcels come from a pool and must be handed back, which is why both are recycled
                // in the finally block even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must be written first and must equal the descriptor that
                    // enforceInterface checks in onTransact; a different token makes the serving
                    // side refuse the call with a SecurityException.
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Flag 0 makes this a blocking two-way call, so reply is filled in before
                    // transact returns. The code 31 must stay equal to the case label that
                    // dispatches to isServiceRunning.
                    this.remote.transact(31, data, reply, 0);
                    // The serving side writes an exception header before any result, so this read
                    // has to come first; it rethrows a remote exception here instead of letting it
                    // be mistaken for a result.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    // Returning from inside try still runs finally, so the parcels are recycled
                    // after the flag has already been read out of the reply.
                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void appendTaskList(int taskId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // writeTypedList writes the element count and then each chunk with its own
                    // presence marker, which is exactly what createTypedArrayList in case 44
                    // expects; a null list is written as a count of -1.
                    data.writeTypedList(chunks);
                    // The serving side gives back only the exception marker for this code, so
                    // nothing beyond readException is read.
                    this.remote.transact(44, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setTaskFlags(int taskId, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Written after taskId because case 46 reads the two ints in that order
                    // through left-to-right argument evaluation.
                    data.writeInt(flags);
                    this.remote.transact(46, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setUrlList(List<String> urls) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // A list of strings needs no creator; case 19 reads it back with
                    // createStringArrayList.
                    data.writeStringList(urls);
                    this.remote.transact(19, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final RemoteService getNotifier(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // Declared outside try so the value can be returned after finally has recycled the
                // reply.
                RemoteService listener;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(47, data, reply, 0);
                    reply.readException();
                    // The reply holds only a binder, which may be null; it is converted while the
                    // reply is still valid, before finally recycles it.
                    listener = RemoteService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return listener;
            }

            @Override
            public final int getTaskPriority(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int priority;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(33, data, reply, 0);
                    reply.readException();
                    // The int is copied out before recycling; reading it after finally would read
                    // a parcel that may already be reused.
                    priority = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return priority;
            }

            @Override
            public final void cancelAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // With no arguments, the parcel carries only the interface token.
                    this.remote.transact(42, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<DownloadRecord> getTasksByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeString(tag);
                    this.remote.transact(17, data, reply, 0);
                    reply.readException();
                    // createTypedArrayList yields a raw ArrayList built with
                    // DownloadRecord.CREATOR, and it is returned under an unchecked conversion to
                    // List<DownloadRecord>.
                    List tasks = reply.createTypedArrayList(DownloadRecord.CREATOR);
                    return tasks;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<DownloadRecord> getTasksByPath(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeString(path);
                    this.remote.transact(18, data, reply, 0);
                    reply.readException();
                    List tasks = reply.createTypedArrayList(DownloadRecord.CREATOR);
                    return tasks;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isTaskPaused(int taskId) throws RemoteException {
                // Same decoding as the other boolean queries: false unless the reply int is
                // nonzero.
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final DownloadRecord getTaskById(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // Holds either a freshly read record or null, and is returned only after both
                // parcels are recycled.
                DownloadRecord task;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    // The serving side writes 1 before a record and a lone 0 for null; reading
                    // this marker first keeps createFromParcel from parsing a missing record.
                    if (reply.readInt() != 0) {
                        // createFromParcel reads the fields in the order writeToParcel wrote them
                        // in case 11, so the record type's own write and read code must stay in
                        // step.
                        task = DownloadRecord.CREATOR.createFromParcel(reply);
                    } else {
                        task = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return task;
            }

            @Override
            public final List<DownloadRecord> getTasksByDir(String dir) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeString(dir);
                    this.remote.transact(28, data, reply, 0);
                    reply.readException();
                    // Records come back in the order the serving side put them into its list.
                    List tasks = reply.createTypedArrayList(DownloadRecord.CREATOR);
                    return tasks;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregisterListener(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Only the exception marker comes back; a remote failure surfaces here as a
                    // rethrown exception.
                    this.remote.transact(21, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void restartTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(37, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isInitialized() throws RemoteException {
                // Starts false so that a zero reply int yields false without a branch.
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Code 51 has no arguments, so the token alone makes up the request.
                    this.remote.transact(51, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<DownloadRecord> getTasksByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeString(name);
                    this.remote.transact(16, data, reply, 0);
                    reply.readException();
                    // An empty list on the serving side arrives as an empty list and a null one as
                    // null, because the count written by writeTypedList tells them apart.
                    List tasks = reply.createTypedArrayList(DownloadRecord.CREATOR);
                    return tasks;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerCallback(RemoteDownloadService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // A binder, not the callback object, is what crosses the process boundary.
                    IBinder callbackBinder;
                    // A null callback is sent as a null binder, which case 1 turns back into a
                    // null RemoteDownloadService.
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    } else {
                        callbackBinder = null;
                    }

                    data.writeStrongBinder(callbackBinder);
                    // Code 1 is the lowest transaction code here; the codes used by this proxy run
                    // from 1 to 51 with one code per interface method.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void pauseTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The id is the only field, read in case 2 with a single readInt.
                    data.writeInt(taskId);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<DownloadRecord> getTasksByUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeString(url);
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                    // The URL is matched on the serving side; this proxy only forwards it and
                    // returns whatever list comes back.
                    List tasks = reply.createTypedArrayList(DownloadRecord.CREATOR);
                    return tasks;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Stopping takes no arguments, so case 7 reads nothing after the token.
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setTaskVisible(int taskId, boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Starts at 0 so that a false flag is sent as 0 and true as 1; case 3 reads
                    // any nonzero value as true.
                    int value = 0;
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    if (visible) {
                        value = 1;
                    }

                    // Written after the task id because case 3 reads the id first into code and
                    // the flag second.
                    data.writeInt(value);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Code 5 only carries an id; whether the task exists is left to the
                    // implementation.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final DownloadTaskCallback getQueue(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadTaskCallback callback;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(48, data, reply, 0);
                    reply.readException();
                    // The binder from the reply is rebuilt with
                    // DownloadTaskCallback.Stub.asInterface before the reply is recycled.
                    callback = DownloadTaskCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return callback;
            }

            @Override
            public final void registerListener(int taskId, RemoteService listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    IBinder listenerBinder;
                    // A null listener is allowed and is sent as a null binder.
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    // Case 49 reads the id first and then the binder, matching the order written
                    // here.
                    this.remote.transact(49, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final UriQuery getScheduler(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                UriQuery query;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(50, data, reply, 0);
                    reply.readException();
                    // The returned object is rebuilt from a binder, so the caller talks to it
                    // through that object's own binder interface.
                    query = UriQuery.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return query;
            }

            @Override
            public final void resumeTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Resuming carries only the id; nothing but the exception marker is read back.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateChunkState(int taskId, int chunkIndex, int subIndex, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The four ints are written in declaration order; case 40 passes four readInt
                    // calls as arguments, and Java evaluates them left to right, so the order
                    // matches.
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    data.writeInt(chunkIndex);
                    data.writeInt(subIndex);
                    data.writeInt(state);
                    this.remote.transact(40, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final long getTotalBytes(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long totalBytes;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    // Reads eight bytes, matching the writeLong in case 8; reading an int here
                    // instead would desynchronise the reply.
                    totalBytes = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return totalBytes;
            }

            @Override
            public final boolean containsTask(DownloadRecord task) throws RemoteException {
                // Starts true and is cleared when the reply int is zero, which gives the same
                // result as the other queries' nonzero test.
                boolean flag = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // A presence int of 1 precedes a written record and 0 marks null, matching the
                    // marker check in case 35.
                    if (task != null) {
                        data.writeInt(1);
                        // Flag 0 tells writeToParcel that this is an argument, not a return value.
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(35, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        flag = false;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void bindListener(int taskId, int listenerId, RemoteDownloadManager listener, int type, boolean notify) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    data.writeInt(listenerId);
                    IBinder listenerBinder;
                    if (listener != null) {
                        // The listener's binder goes between listenerId and type, matching the
                        // three reads in case 22.
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    data.writeInt(type);
                    // Held as a byte but written with writeInt, so it is widened and sent as a
                    // full int 1 or 0.
                    byte notifyValue;
                    if (notify) {
                        notifyValue = 1;
                    } else {
                        notifyValue = 0;
                    }

                    data.writeInt(notifyValue);
                    // Case 22 converts the received int back into a boolean before calling
                    // bindListener.
                    this.remote.transact(22, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isTaskDownloading(int taskId) throws RemoteException {
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(36, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as downloading; the serving side writes 1 or 0.
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setTaskWifiOnly(int taskId, boolean wifiOnly) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    int value = 0;
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // The boolean is flattened into 1 or 0 after the task id, as case 32 expects.
                    if (wifiOnly) {
                        value = 1;
                    }

                    data.writeInt(value);
                    this.remote.transact(32, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void addChunk(DownloadChunk chunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The chunk uses the same presence-marker scheme as the records, so case 34
                    // can hand a null chunk to addChunk.
                    if (chunk != null) {
                        data.writeInt(1);
                        chunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(34, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int countTasks(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int count;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Key is written before value; case 14 relies on left-to-right evaluation of
                    // its two readString calls to keep them in this order.
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    count = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return count;
            }

            @Override
            public final void setDebugMode(boolean debug) throws RemoteException {
                // Only a request parcel is needed because this call is oneway and never gets a
                // reply.
                Parcel data = Parcel.obtain();

                try {
                    int value = 0;
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    if (debug) {
                        value = 1;
                    }

                    // The flag is the only payload; case 26 reads it with a single readInt.
                    data.writeInt(value);
                    // oneway call: no reply parcel
                    this.remote.transact(26, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public final void updateChunkBytes(int taskId, int chunkIndex, int subIndex, long bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    data.writeInt(chunkIndex);
                    data.writeInt(subIndex);
                    // The long goes last after three ints, matching the argument order in case 39.
                    data.writeLong(bytes);
                    this.remote.transact(39, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setTaskChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Replaces rather than appends only in name; on the wire it is the same layout
                    // as appendTaskList under code 43.
                    data.writeTypedList(chunks);
                    this.remote.transact(43, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isTaskRunning(int taskId) throws RemoteException {
                // Starts false and turns true only on a nonzero reply int.
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateChunkOffset(int taskId, int chunkIndex, long offset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    data.writeInt(chunkIndex);
                    // Two ints then one long; case 38 reads them in this order.
                    data.writeLong(offset);
                    this.remote.transact(38, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<DownloadChunk> getTaskDetails(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Asks for the chunk list of one task by id.
                    data.writeInt(taskId);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                    // Chunks are built with DownloadChunk.CREATOR, the same type case 13 writes. A null reply
                    // list comes back as null.
                    List chunks = reply.createTypedArrayList(DownloadChunk.CREATOR);
                    return chunks;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setAutoRetry(int taskId, boolean autoRetry) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Starts at 0 so false is sent as 0; case 20 reads any nonzero value as true.
                    int value = 0;
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    if (autoRetry) {
                        value = 1;
                    }

                    data.writeInt(value);
                    this.remote.transact(20, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unbindListener(int taskId, int listenerId, RemoteDownloadManager listener, int type, boolean notify) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    data.writeInt(listenerId);
                    IBinder listenerBinder;
                    // Same null handling as bindListener: a null listener goes out as a null
                    // binder.
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    data.writeInt(type);
                    byte notifyValue;
                    if (notify) {
                        notifyValue = 1;
                    } else {
                        notifyValue = 0;
                    }

                    // The last field; case 23 reads it after the type int and turns it back into a
                    // boolean.
                    data.writeInt(notifyValue);
                    this.remote.transact(23, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final DownloadRecord getTaskInfo(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadRecord task;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Key is written before value, as in countTasks, and case 15 reads them in the
                    // same order.
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                    // A 0 marker means the serving side had no matching record, and null is
                    // returned.
                    if (reply.readInt() != 0) {
                        task = DownloadRecord.CREATOR.createFromParcel(reply);
                    } else {
                        task = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return task;
            }

            @Override
            public final boolean addTask(DownloadRecord task) throws RemoteException {
                // Starts true and is cleared when the reply int is zero.
                boolean flag = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    if (task != null) {
                        data.writeInt(1);
                        // The record is flattened into the request; the serving side builds a new
                        // DownloadRecord from these bytes in case 24, so later changes by either
                        // side are not shared.
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 24 is a blocking call, so the boolean answer is available as soon as
                    // transact returns.
                    this.remote.transact(24, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        flag = false;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isTaskWaiting(int taskId) throws RemoteException {
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Code 41 takes one int and returns one int flag.
                    this.remote.transact(41, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isTaskCompleted(int taskId) throws RemoteException {
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Code 29 takes one int and returns one int flag.
                    this.remote.transact(29, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getTaskStatus(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int status;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    // Read as a plain int with no mapping; callers get exactly what the
                    // implementation returned.
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return status;
            }

            @Override
            public final boolean hasActiveTasks() throws RemoteException {
                boolean flag = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // No arguments are sent; the reply holds only the exception marker and one int
                    // flag.
                    this.remote.transact(27, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        flag = true;
                    }

                    return flag;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void deleteTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(taskId);
                    // Deleting carries only the id; case 30 returns no value.
                    this.remote.transact(30, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setNotifier(DownloadNotifier notifier) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    IBinder notifierBinder;
                    // A null notifier is sent as a null binder, which case 45 turns back into
                    // null.
                    if (notifier != null) {
                        notifierBinder = notifier.asBinder();
                    } else {
                        notifierBinder = null;
                    }

                    data.writeStrongBinder(notifierBinder);
                    // The binder is written before transact, so the serving side can build its
                    // DownloadNotifier from it during the call.
                    this.remote.transact(45, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setNotification(int id, Notification notification) throws RemoteException {
                // Only a request parcel is obtained because this call is oneway and gets no reply.
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    data.writeInt(id);
                    // The notification gets a presence int, so case 25 can pass null through to
                    // setNotification.
                    if (notification != null) {
                        data.writeInt(1);
                        // Flag 0 marks this as an argument write; the Notification class decides
                        // what it puts into the parcel.
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // oneway call: no reply parcel
                    this.remote.transact(25, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface on
         * the same binder in this process returns it and asInterface can skip parcels entirely.
         */
        public Stub() {
            this.attachInterface(this, StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
        }

        /**
         * Turns a raw binder into an IDownloadService: null gives null, a binder whose local
         * interface is an IDownloadService is returned as that object, and any other binder is
         * wrapped in a new Proxy2.
         */
        public static IDownloadService asInterface(IBinder binder) {
            IDownloadService service;
            if (binder == null) {
                service = null;
            } else {
                // Returns the object registered by attachInterface when the binder lives in this
                // process and answers to this descriptor; for a binder from another process it
                // returns null.
                IInterface local = binder.queryLocalInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                // The instanceof test guards against a local interface registered under the same
                // descriptor but of another type.
                if (local != null && local instanceof IDownloadService) {
                    service = (IDownloadService) local;
                } else {
                    // A new proxy is created on every call that reaches this branch; proxies hold
                    // no state besides the binder, so separate proxies behave alike.
                    service = new IDownloadService.Stub.Proxy2(binder);
                }
            }

            return service;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The four locals are shared across cases, and the parameter code is also reused as
            // scratch for ids and results, because the switch has already used it by the time a
            // case body runs.
            boolean flag;
            int rawFlag;
            boolean state;
            boolean result;
            switch (code) {
                case 1:
                    // Rejects the call with a SecurityException if the token the caller wrote
                    // differs from this descriptor, before any argument is read.
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    IBinder callbackBinder = data.readStrongBinder();
                    RemoteDownloadService callback;
                    if (callbackBinder != null) {
                        // The callback is looked up under its own descriptor, a different encoded
                        // string from this service's, so only a local RemoteDownloadService
                        // registered under that descriptor is used directly.
                        IInterface callbackLocal = callbackBinder.queryLocalInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e0dXTjZGam4kIkRURTJOBUMvOX5ZWTg="));
                        if (callbackLocal != null && callbackLocal instanceof RemoteDownloadService) {
                            callback = (RemoteDownloadService) callbackLocal;
                        } else {
                            // For a binder from another process the callback is wrapped in that
                            // interface's Proxy2, so calls on it go back across processes.
                            callback = new RemoteDownloadService.Stub.Proxy2(callbackBinder);
                        }
                    } else {
                        callback = null;
                    }

                    this.registerCallback(callback);
                    // Written after the call returns; if registerCallback throws, this line is
                    // skipped and the framework reports the exception to the caller instead.
                    reply.writeNoException();
                    flag = true;
                    break;
                case 2:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    this.pauseTask(data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 3:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // code now holds the task id, which is read before the flag, matching the
                    // proxy's write order.
                    code = data.readInt();
                    state = false;
                    if (data.readInt() != 0) {
                        state = true;
                    }

                    this.setTaskVisible(code, state);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 4:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The boolean is converted to 1 or 0 below because a Parcel has no boolean
                    // write used here.
                    result = this.isTaskRunning(data.readInt());
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    // Written after the exception marker so the proxy's readException then readInt
                    // sequence lines up.
                    reply.writeInt(code);
                    flag = true;
                    break;
                case 5:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    this.startTask(data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 6:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    this.resumeTask(data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 7:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    this.stopAll();
                    reply.writeNoException();
                    flag = true;
                    break;
                case 8:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Kept as a long; storing it in code would truncate it.
                    long totalBytes = this.getTotalBytes(data.readInt());
                    reply.writeNoException();
                    reply.writeLong(totalBytes);
                    flag = true;
                    break;
                case 9:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The status int is reused through code and written back unchanged.
                    code = this.getTaskStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(code);
                    flag = true;
                    break;
                case 10:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    state = this.isTaskPaused(data.readInt());
                    reply.writeNoException();
                    if (state) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 11:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    DownloadRecord taskById = this.getTaskById(data.readInt());
                    reply.writeNoException();
                    // A null record is written as a lone 0 so the proxy knows not to parse one.
                    if (taskById != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, telling the record
                        // it is being written as a return value.
                        taskById.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    flag = true;
                    break;
                case 12:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The raw List result is written element by element with writeTypedList; a
                    // null list is written as a count of -1.
                    List urlTasks = this.getTasksByUrl(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(urlTasks);
                    flag = true;
                    break;
                case 13:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Chunks rather than records are written here, matching the
                    // DownloadChunk.CREATOR the proxy reads with.
                    List taskChunks = this.getTaskDetails(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(taskChunks);
                    flag = true;
                    break;
                case 14:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Java evaluates these two readString calls left to right, so the first string
                    // becomes key and the second value, as the proxy wrote them.
                    code = this.countTasks(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(code);
                    flag = true;
                    break;
                case 15:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Same left-to-right reading of key then value as case 14, followed by a
                    // presence-marked record in the reply.
                    DownloadRecord taskInfo = this.getTaskInfo(data.readString(), data.readString());
                    reply.writeNoException();
                    if (taskInfo != null) {
                        reply.writeInt(1);
                        taskInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    flag = true;
                    break;
                case 16:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    List nameTasks = this.getTasksByName(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(nameTasks);
                    flag = true;
                    break;
                case 17:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    List tagTasks = this.getTasksByTag(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(tagTasks);
                    flag = true;
                    break;
                case 18:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    List pathTasks = this.getTasksByPath(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(pathTasks);
                    flag = true;
                    break;
                case 19:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // createStringArrayList gives the implementation a new list built from the
                    // parcel; a list written as null comes back as null.
                    this.setUrlList(data.createStringArrayList());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 20:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The task id is read into code before the flag, matching setAutoRetry in the
                    // proxy.
                    code = data.readInt();
                    state = false;
                    if (data.readInt() != 0) {
                        state = true;
                    }

                    this.setAutoRetry(code, state);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 21:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Only the id is read; there is no binder to release on the wire.
                    this.unregisterListener(data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 22:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Fields are read strictly in write order: task id, listener id, binder, type,
                    // notify flag. Swapping any two reads would mix up the values.
                    code = data.readInt();
                    int bindId = data.readInt();
                    // Only the binder crossed the wire. RemoteDownloadManager.Stub.asInterface turns it
                    // back into a usable object on this side.
                    RemoteDownloadManager bindTarget = RemoteDownloadManager.Stub.asInterface(data.readStrongBinder());
                    int bindType = data.readInt();
                    // The notify flag is read into rawFlag first and only then turned into a
                    // boolean.
                    rawFlag = data.readInt();
                    state = false;
                    if (rawFlag != 0) {
                        state = true;
                    }

                    this.bindListener(code, bindId, bindTarget, bindType, state);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 23:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    code = data.readInt();
                    // Same five-field layout as case 22; only the method called differs.
                    int unbindId = data.readInt();
                    RemoteDownloadManager unbindTarget = RemoteDownloadManager.Stub.asInterface(data.readStrongBinder());
                    int unbindType = data.readInt();
                    // Any nonzero value counts as true, the same rule the proxy's writer assumes
                    // when it sends 1.
                    if (data.readInt() != 0) {
                        state = true;
                    } else {
                        state = false;
                    }

                    this.unbindListener(code, unbindId, unbindTarget, unbindType, state);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 24:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    DownloadRecord newTask;
                    // The presence marker decides whether a record follows; without this check a
                    // null task would make createFromParcel read past the request.
                    if (data.readInt() != 0) {
                        newTask = DownloadRecord.CREATOR.createFromParcel(data);
                    } else {
                        newTask = null;
                    }

                    result = this.addTask(newTask);
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    // The success flag is written as 1 or 0 for the proxy's zero test.
                    reply.writeInt(code);
                    flag = true;
                    break;
                case 25:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // No writeNoException in this case, because the proxy sends this call oneway
                    // and reads nothing back; an exception thrown by setNotification is not
                    // reported to the caller.
                    code = data.readInt();
                    Notification notification;
                    if (data.readInt() != 0) {
                        // Notification.CREATOR reads back what Notification.writeToParcel wrote in
                        // the proxy.
                        notification = Notification.CREATOR.createFromParcel(data);
                    } else {
                        notification = null;
                    }

                    this.setNotification(code, notification);
                    flag = true;
                    break;
                case 26:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Like case 25, this is a oneway call, so after the setter runs nothing is
                    // written to the reply.
                    state = false;
                    if (data.readInt() != 0) {
                        state = true;
                    }

                    this.setDebugMode(state);
                    flag = true;
                    break;
                case 27:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // No arguments are read after the token because hasActiveTasks takes none.
                    result = this.hasActiveTasks();
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 28:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The directory string is read and passed straight through; the list written
                    // back is whatever the implementation returned.
                    List dirTasks = this.getTasksByDir(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(dirTasks);
                    flag = true;
                    break;
                case 29:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Converted to 1 or 0 for the proxy, which treats nonzero as true.
                    result = this.isTaskCompleted(data.readInt());
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 30:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Returns only the exception marker; the caller cannot tell from the reply
                    // whether a task was removed.
                    this.deleteTask(data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 31:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Stored in state rather than result; the two booleans are interchangeable
                    // scratch here.
                    state = this.isServiceRunning();
                    reply.writeNoException();
                    if (state) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 32:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Task id first, flag second, matching setTaskWifiOnly in the proxy.
                    code = data.readInt();
                    state = false;
                    if (data.readInt() != 0) {
                        state = true;
                    }

                    this.setTaskWifiOnly(code, state);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 33:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The priority is passed through without mapping.
                    code = this.getTaskPriority(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(code);
                    flag = true;
                    break;
                case 34:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    DownloadChunk chunk;
                    // Presence marker for the chunk, written by addChunk in the proxy as 1
                    // followed by the chunk, or 0 alone.
                    if (data.readInt() != 0) {
                        chunk = DownloadChunk.CREATOR.createFromParcel(data);
                    } else {
                        chunk = null;
                    }

                    this.addChunk(chunk);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 35:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    DownloadRecord queriedTask;
                    // Same presence-marker read as case 24, but the result is a membership answer
                    // rather than an add.
                    if (data.readInt() != 0) {
                        queriedTask = DownloadRecord.CREATOR.createFromParcel(data);
                    } else {
                        queriedTask = null;
                    }

                    result = this.containsTask(queriedTask);
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 36:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Converted to 1 or 0 before writing.
                    result = this.isTaskDownloading(data.readInt());
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 37:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Restart carries only an id and returns no value.
                    this.restartTask(data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 38:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The three reads run left to right: taskId, chunkIndex, then the long offset,
                    // matching updateChunkOffset's writes.
                    this.updateChunkOffset(data.readInt(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 39:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Three ints then a long, read left to right to match updateChunkBytes.
                    this.updateChunkBytes(data.readInt(), data.readInt(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 40:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Four ints read left to right into taskId, chunkIndex, subIndex and state.
                    this.updateChunkState(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 41:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Converted to 1 or 0 before writing.
                    result = this.isTaskWaiting(data.readInt());
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                case 42:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // No arguments and no result beyond the exception marker.
                    this.cancelAll();
                    reply.writeNoException();
                    flag = true;
                    break;
                case 43:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The id is read before the list because the proxy wrote it first; the list is
                    // rebuilt with DownloadChunk.CREATOR.
                    this.setTaskChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                    reply.writeNoException();
                    flag = true;
                    break;
                case 44:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Same layout as case 43; the list the implementation receives is a new one
                    // built from the parcel.
                    this.appendTaskList(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                    reply.writeNoException();
                    flag = true;
                    break;
                case 45:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    IBinder notifierBinder = data.readStrongBinder();
                    DownloadNotifier notifier;
                    if (notifierBinder != null) {
                        // The notifier is looked up under its own descriptor, another distinct
                        // encoded string, before falling back to its Proxy2.
                        IInterface notifierLocal = notifierBinder.queryLocalInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQbJ0VbTyBZBUMvOWlZRj9IJUkg"));
                        if (notifierLocal != null && notifierLocal instanceof DownloadNotifier) {
                            notifier = (DownloadNotifier) notifierLocal;
                        } else {
                            notifier = new DownloadNotifier.Stub.Proxy2(notifierBinder);
                        }
                    } else {
                        notifier = null;
                    }

                    // A null binder from the proxy reaches setNotifier as null.
                    this.setNotifier(notifier);
                    reply.writeNoException();
                    flag = true;
                    break;
                case 46:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    this.setTaskFlags(data.readInt(), data.readInt());
                    reply.writeNoException();
                    flag = true;
                    break;
                case 47:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The listener returned for the task id is sent back as its binder; the proxy
                    // rebuilds a RemoteService from it.
                    RemoteService taskListener = this.getNotifier(data.readInt());
                    reply.writeNoException();
                    IBinder binder;
                    if (taskListener != null) {
                        binder = taskListener.asBinder();
                    } else {
                        binder = null;
                    }

                    // A null binder is written when there is no listener, so the proxy can hand a
                    // null-derived value back to its caller.
                    reply.writeStrongBinder(binder);
                    flag = true;
                    break;
                case 48:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The binder local declared in case 47 is reused here and in case 50, since
                    // case bodies share the switch scope.
                    DownloadTaskCallback taskCallback = this.getQueue(data.readInt());
                    reply.writeNoException();
                    if (taskCallback != null) {
                        binder = taskCallback.asBinder();
                    } else {
                        binder = null;
                    }

                    reply.writeStrongBinder(binder);
                    flag = true;
                    break;
                case 49:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // The binder is turned into a RemoteService with
                    // RemoteService.Stub.asInterface, after the id has been read.
                    this.registerListener(data.readInt(), RemoteService.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    flag = true;
                    break;
                case 50:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Reads the task id and writes back the scheduler as a binder, or a null
                    // binder.
                    UriQuery query = this.getScheduler(data.readInt());
                    reply.writeNoException();
                    if (query != null) {
                        binder = query.asBinder();
                    } else {
                        binder = null;
                    }

                    reply.writeStrongBinder(binder);
                    flag = true;
                    break;
                case 51:
                    data.enforceInterface(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    // Reports through the same 1 or 0 convention as the other boolean queries.
                    result = this.isInitialized();
                    reply.writeNoException();
                    if (result) {
                        code = 1;
                    } else {
                        code = 0;
                    }

                    reply.writeInt(code);
                    flag = true;
                    break;
                // This is the value of IBinder.INTERFACE_TRANSACTION; no token check is done
                // because the caller is asking which descriptor this binder serves.
                case 1598968902:
                    // interface transaction: answer with the descriptor
                    reply.writeString(StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05XXT1GK0svMFgWYxdFM0QnOktcazpOKHkuJ1xRSTY="));
                    flag = true;
                    break;
                default:
                    // Codes outside this list go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for codes it does not know.
                    flag = super.onTransact(code, data, reply, flags);
            }

            // True for every case handled above; only the default branch can pass back a false.
            return flag;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so in-process callers that get it from asInterface
            // call its methods directly with no parcels.
            return this;
        }
    }
}
