/*
 * Defines a Binder interface that lets one process read and change download records and their
 * chunks held in another, split into the interface itself, a Stub that receives calls and a Proxy2
 * that sends them. A caller gets an IDownloadService2 from Stub.asInterface, which hands back the
 * Stub object itself when the binder is in the same process and a Proxy2 around the binder
 * otherwise. Each Proxy2 method writes the interface token and its arguments into a pooled Parcel,
 * sends it under a fixed transaction code and decodes the reply. Stub.onTransact switches on the
 * same code, reads the arguments in the order they were written, calls the implementation and
 * writes the result back. Codes 1 to 35 and the write and read order on both sides must stay
 * matched, or values arrive in the wrong parameters.
 */
package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * Every method declares RemoteException because, through a Proxy2, each call is a Binder
 * transaction that can fail if the other process dies or the call cannot be delivered. Through the
 * local Stub, the same calls run directly with no parceling. Extending Stub gives an
 * implementation the decoding in onTransact, so it only has to supply these methods.
 */
public interface IDownloadService2 extends IInterface {
   /**
    * Sent as transaction 1 with no arguments and no result, so the reply carries only the
    * exception status.
    */
   void startAll() throws RemoteException;

   /**
    * Sent as transaction 2; the boolean result travels as an int, 1 for true and 0 for false, and
    * the proxy reads any nonzero value as true.
    */
   boolean isTaskActive(int id) throws RemoteException;

   /**
    * Sent as transaction 3; a null result crosses the boundary as a single 0 flag, and the proxy
    * turns that flag back into null rather than reading a record.
    */
   DownloadRecord getDownloadInfo(int id) throws RemoteException;

   /**
    * Transactions 4 to 7 share one shape: one string argument, and a typed list of records in the
    * reply that the proxy rebuilds with DownloadRecord.CREATOR.
    */
   List<DownloadRecord> queryTaskInfos(String key) throws RemoteException;

   List<DownloadRecord> getTaskInfos(String key) throws RemoteException;

   List<DownloadRecord> findTaskInfos(String key) throws RemoteException;

   List<DownloadRecord> listTaskInfosByPath(String path) throws RemoteException;

   /**
    * Sent as transaction 8; the chunk list is written with writeTypedList and rebuilt on the
    * calling side as a new ArrayList.
    */
   List<DownloadChunk> getChunks(int id) throws RemoteException;

   /**
    * Transaction 9 carries only the id and returns nothing beyond the exception status.
    */
   void deleteChunks(int id) throws RemoteException;

   /**
    * Transactions 10 and 11 pass one chunk that may be null; a leading int flag of 1 or 0 tells
    * the Stub whether a chunk body follows.
    */
   void addChunk(DownloadChunk chunk) throws RemoteException;

   void updateChunk(DownloadChunk chunk) throws RemoteException;

   /**
    * Transaction 12 writes id, index and bytes in that order, and the Stub must read int, int,
    * long in the same order.
    */
   void updateChunkBytes(int id, int index, long bytes) throws RemoteException;

   /**
    * Transaction 13 writes three ints and then a long; the long is last, so a reordering of
    * parameters here must be mirrored in onTransact.
    */
   void updateChunkProgress(int id, int index, int subIndex, long progress) throws RemoteException;

   /**
    * Transaction 14 sends four ints with no object payload and no result.
    */
   void updateChunkState(int id, int index, int subIndex, int state) throws RemoteException;

   /**
    * Transaction 15 sends two ints and returns a record that may be null, using the same 1 or 0
    * flag as the other record results.
    */
   DownloadRecord findDownloadInfoByIndex(int id, int index) throws RemoteException;

   /**
    * Transaction 16 both sends a nullable record and returns a boolean, so the flag convention
    * applies to the argument and the int convention to the result.
    */
   boolean saveDownloadInfo(DownloadRecord info) throws RemoteException;

   boolean isTaskCompleted(int id) throws RemoteException;

   boolean isTaskPaused(int id) throws RemoteException;

   /**
    * Transaction 19 has no arguments and returns nothing, despite the boolean-sounding name;
    * callers get only the exception status back.
    */
   void isNotStarted() throws RemoteException;

   DownloadRecord getLastDownloadInfo(int id) throws RemoteException;

   /**
    * Transaction 21 writes int, long, string, string; both strings may be null, since Parcel
    * string writes carry null through.
    */
   DownloadRecord findDownloadInfoByPath(int id, long value, String name, String path) throws RemoteException;

   /**
    * Transactions 22 to 27 all take an int and a long and return a nullable record; only the
    * transaction code tells them apart on the wire.
    */
   DownloadRecord findInfoAtOffset(int id, long offset) throws RemoteException;

   DownloadRecord getDownloadInfoAt(int id, long value) throws RemoteException;

   /**
    * Transactions 24, 28 and 29 take just an int and return a nullable record.
    */
   DownloadRecord getDownloadInfoById(int id) throws RemoteException;

   DownloadRecord findDownloadInfo(int id, long value) throws RemoteException;

   DownloadRecord findCompletedInfo(int id, long value) throws RemoteException;

   DownloadRecord findLatestInfo(int id, long value) throws RemoteException;

   DownloadRecord getLatestInfo(int id) throws RemoteException;

   DownloadRecord getInfoByTaskId(int id) throws RemoteException;

   /**
    * Transactions 30 and 31 take no arguments and return a boolean encoded as an int.
    */
   boolean getFirstChild() throws RemoteException;

   boolean hasChildren() throws RemoteException;

   /**
    * Transaction 32 sends a nullable record and returns nothing.
    */
   void updateDownloadInfo(DownloadRecord info) throws RemoteException;

   /**
    * Transactions 33 and 34 send an id and a typed chunk list; the Stub rebuilds the list with
    * DownloadChunk.CREATOR before calling the implementation.
    */
   void replaceChunks(int id, List<DownloadChunk> chunks) throws RemoteException;

   void updateChunks(int id, List<DownloadChunk> chunks) throws RemoteException;

   /**
    * Transaction 35 sends the callback as a binder object rather than a parcelable, so the
    * receiving side can call back into the caller's process through it.
    */
   void registerParamSync(ParamSync callback) throws RemoteException;

   /**
    * Server-side base: it is a Binder, so it can be handed to other processes, and onTransact
    * turns each incoming Parcel back into a call on the abstract methods. A subclass supplies the
    * methods; Stub owns the wire format.
    */
   public abstract static class Stub extends Binder implements IDownloadService2 {
      public Stub() {
         // Registers this object under the interface descriptor so that queryLocalInterface with
         // the same descriptor returns this instance; asInterface depends on that to recognise an
         // in-process binder and skip parceling.
         this.attachInterface(this, StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
      }

      /**
       * Picks the cheapest way to call the service behind a binder: the object itself if it lives
       * in this process, otherwise a Proxy2 that marshals every call.
       */
      public static IDownloadService2 asInterface(IBinder binder) {
         // A null binder, for example from a service connection that gave none, yields null
         // instead of a proxy that would fail on first use.
         if (binder == null) {
            return null;
         } else {
            // Asks the binder for a local object registered under the descriptor; for a binder
            // from another process this gives null.
            IInterface local = binder.queryLocalInterface(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
            // When the local object implements this interface it is returned as is, so calls run
            // directly on the Stub with arguments passed by reference; any other case gets a new
            // Proxy2 around the raw binder.
            return (IDownloadService2)(local != null && local instanceof IDownloadService2 ? (IDownloadService2)local : new Stub.Proxy2(binder));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // The same descriptor the proxy writes as its interface token; each case checks against
         // it before reading arguments.
         String descriptor = StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA==");
         switch(code) {
         case 1:
            // Parcel.enforceInterface reads the token the proxy wrote first and throws
            // SecurityException if it differs from the descriptor, so a call meant for another
            // interface stops before any argument is consumed.
            data.enforceInterface(descriptor);
            this.startAll();
            // The status must be written before any result, because Proxy2 calls readException
            // first and only then reads the result ints or objects.
            reply.writeNoException();
            return true;
         case 2:
            data.enforceInterface(descriptor);
            // Reading the id inline keeps read order equal to the proxy's write order, which is
            // the only thing tying each value to its parameter.
            boolean active = this.isTaskActive(data.readInt());
            reply.writeNoException();
            // Booleans go out as 1 or 0; the proxy counterpart treats 0 as false and any other int
            // as true.
            reply.writeInt(active ? 1 : 0);
            return true;
         case 3:
            data.enforceInterface(descriptor);
            DownloadRecord downloadInfo = this.getDownloadInfo(data.readInt());
            reply.writeNoException();
            // A null record is sent as a lone 0; otherwise a 1 flag comes first so the proxy knows
            // a record body follows.
            if (downloadInfo != null) {
               reply.writeInt(1);
               // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as
               // a return value being written into a reply.
               downloadInfo.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 4:
            data.enforceInterface(descriptor);
            List queriedInfos = this.queryTaskInfos(data.readString());
            reply.writeNoException();
            // writeTypedList writes a length and then each element; a null list is written with
            // length -1, which createTypedArrayList on the calling side reads back as null.
            reply.writeTypedList(queriedInfos);
            return true;
         case 5:
            data.enforceInterface(descriptor);
            List taskInfos = this.getTaskInfos(data.readString());
            reply.writeNoException();
            reply.writeTypedList(taskInfos);
            return true;
         case 6:
            data.enforceInterface(descriptor);
            List foundInfos = this.findTaskInfos(data.readString());
            reply.writeNoException();
            reply.writeTypedList(foundInfos);
            return true;
         case 7:
            data.enforceInterface(descriptor);
            List pathInfos = this.listTaskInfosByPath(data.readString());
            reply.writeNoException();
            reply.writeTypedList(pathInfos);
            return true;
         case 8:
            data.enforceInterface(descriptor);
            // The chunk list from the implementation is written into the reply as a typed list, so
            // its elements must be DownloadChunk instances that can write themselves to a Parcel.
            List chunks = this.getChunks(data.readInt());
            reply.writeNoException();
            reply.writeTypedList(chunks);
            return true;
         case 9:
            data.enforceInterface(descriptor);
            // No result is written after the status, matching a proxy that reads nothing beyond
            // readException.
            this.deleteChunks(data.readInt());
            reply.writeNoException();
            return true;
         case 10:
            data.enforceInterface(descriptor);
            DownloadChunk addedChunk;
            // The 1 or 0 flag from the proxy decides whether a chunk body is read; skipping the
            // flag check would treat the following bytes as a chunk and misread the rest.
            if (data.readInt() != 0) {
               addedChunk = DownloadChunk.CREATOR.createFromParcel(data);
            } else {
               addedChunk = null;
            }

            // The implementation can receive null here whenever the caller passed null, so
            // addChunk and updateChunk must handle that case themselves.
            this.addChunk(addedChunk);
            reply.writeNoException();
            return true;
         case 11:
            data.enforceInterface(descriptor);
            DownloadChunk updatedChunk;
            if (data.readInt() != 0) {
               updatedChunk = DownloadChunk.CREATOR.createFromParcel(data);
            } else {
               updatedChunk = null;
            }

            this.updateChunk(updatedChunk);
            reply.writeNoException();
            return true;
         case 12:
            data.enforceInterface(descriptor);
            // Java evaluates arguments left to right, so the reads consume id, index and bytes in
            // the order Proxy2.updateChunkBytes wrote them; splitting these reads into a different
            // order would swap the values.
            this.updateChunkBytes(data.readInt(), data.readInt(), data.readLong());
            reply.writeNoException();
            return true;
         case 13:
            data.enforceInterface(descriptor);
            // With updateChunkProgress(7, 2, 0, 4096L) the proxy writes token, 7, 2, 0, 4096, and
            // these four reads take 7, 2, 0 and 4096 in that order before the call.
            this.updateChunkProgress(data.readInt(), data.readInt(), data.readInt(), data.readLong());
            reply.writeNoException();
            return true;
         case 14:
            data.enforceInterface(descriptor);
            // All four values are ints here, so a mismatch in order would not fail to parse; it
            // would silently pass, say, the state as the index.
            this.updateChunkState(data.readInt(), data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
         case 15:
            data.enforceInterface(descriptor);
            // Two ints are read for the id and the index, and the record result follows the same
            // null flag convention as transaction 3.
            DownloadRecord infoByIndex = this.findDownloadInfoByIndex(data.readInt(), data.readInt());
            reply.writeNoException();
            if (infoByIndex != null) {
               reply.writeInt(1);
               infoByIndex.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 16:
            data.enforceInterface(descriptor);
            boolean saved;
            DownloadRecord savedInfo;
            // The argument record is rebuilt only when its flag is nonzero; the boolean result
            // then follows the status in the reply.
            if (data.readInt() != 0) {
               savedInfo = DownloadRecord.CREATOR.createFromParcel(data);
            } else {
               savedInfo = null;
            }

            saved = this.saveDownloadInfo(savedInfo);
            reply.writeNoException();
            reply.writeInt(saved ? 1 : 0);
            return true;
         case 17:
            data.enforceInterface(descriptor);
            boolean completed = this.isTaskCompleted(data.readInt());
            reply.writeNoException();
            reply.writeInt(completed ? 1 : 0);
            return true;
         case 18:
            data.enforceInterface(descriptor);
            boolean paused = this.isTaskPaused(data.readInt());
            reply.writeNoException();
            reply.writeInt(paused ? 1 : 0);
            return true;
         case 19:
            data.enforceInterface(descriptor);
            // Nothing is read after the token and nothing is written after the status, matching
            // the no-argument, no-result proxy.
            this.isNotStarted();
            reply.writeNoException();
            return true;
         case 20:
            data.enforceInterface(descriptor);
            DownloadRecord lastInfo = this.getLastDownloadInfo(data.readInt());
            reply.writeNoException();
            if (lastInfo != null) {
               reply.writeInt(1);
               lastInfo.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 21:
            data.enforceInterface(descriptor);
            // The four reads mirror Proxy2.findDownloadInfoByPath exactly: int, long, string,
            // string.
            DownloadRecord infoByPath = this.findDownloadInfoByPath(data.readInt(), data.readLong(), data.readString(), data.readString());
            reply.writeNoException();
            if (infoByPath != null) {
               reply.writeInt(1);
               infoByPath.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 22:
            data.enforceInterface(descriptor);
            // Transactions 22 to 27 read the same int and long pair and answer with a nullable
            // record, differing only in which implementation method is called.
            DownloadRecord infoAtOffset = this.findInfoAtOffset(data.readInt(), data.readLong());
            reply.writeNoException();
            if (infoAtOffset != null) {
               reply.writeInt(1);
               infoAtOffset.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 23:
            data.enforceInterface(descriptor);
            DownloadRecord infoAt = this.getDownloadInfoAt(data.readInt(), data.readLong());
            reply.writeNoException();
            if (infoAt != null) {
               reply.writeInt(1);
               infoAt.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 24:
            data.enforceInterface(descriptor);
            DownloadRecord infoById = this.getDownloadInfoById(data.readInt());
            reply.writeNoException();
            if (infoById != null) {
               reply.writeInt(1);
               infoById.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 25:
            data.enforceInterface(descriptor);
            // Same decoding as the cases just above; a null record still produces a well-formed
            // reply with a 0 flag.
            DownloadRecord foundInfo = this.findDownloadInfo(data.readInt(), data.readLong());
            reply.writeNoException();
            if (foundInfo != null) {
               reply.writeInt(1);
               foundInfo.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 26:
            data.enforceInterface(descriptor);
            DownloadRecord completedInfo = this.findCompletedInfo(data.readInt(), data.readLong());
            reply.writeNoException();
            if (completedInfo != null) {
               reply.writeInt(1);
               completedInfo.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 27:
            data.enforceInterface(descriptor);
            DownloadRecord latestFound = this.findLatestInfo(data.readInt(), data.readLong());
            reply.writeNoException();
            if (latestFound != null) {
               reply.writeInt(1);
               latestFound.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 28:
            data.enforceInterface(descriptor);
            // Transactions 28 and 29 read a single int and reply with a nullable record.
            DownloadRecord latestInfo = this.getLatestInfo(data.readInt());
            reply.writeNoException();
            if (latestInfo != null) {
               reply.writeInt(1);
               latestInfo.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 29:
            data.enforceInterface(descriptor);
            DownloadRecord infoByTaskId = this.getInfoByTaskId(data.readInt());
            reply.writeNoException();
            if (infoByTaskId != null) {
               reply.writeInt(1);
               infoByTaskId.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 30:
            data.enforceInterface(descriptor);
            // Transactions 30 and 31 read no arguments after the token and reply with a boolean as
            // 1 or 0.
            boolean firstChild = this.getFirstChild();
            reply.writeNoException();
            reply.writeInt(firstChild ? 1 : 0);
            return true;
         case 31:
            data.enforceInterface(descriptor);
            boolean children = this.hasChildren();
            reply.writeNoException();
            reply.writeInt(children ? 1 : 0);
            return true;
         case 32:
            data.enforceInterface(descriptor);
            DownloadRecord updatedInfo;
            // The record sent with transaction 32 is rebuilt only when its flag is nonzero,
            // otherwise the implementation receives null.
            if (data.readInt() != 0) {
               updatedInfo = DownloadRecord.CREATOR.createFromParcel(data);
            } else {
               updatedInfo = null;
            }

            this.updateDownloadInfo(updatedInfo);
            reply.writeNoException();
            return true;
         case 33:
            data.enforceInterface(descriptor);
            // createTypedArrayList reads the length written by writeTypedList and builds each
            // element with DownloadChunk.CREATOR; a length of -1 gives a null list.
            this.replaceChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
            reply.writeNoException();
            return true;
         case 34:
            data.enforceInterface(descriptor);
            // Transaction 34 decodes exactly like transaction 33; only the implementation method
            // differs.
            this.updateChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
            reply.writeNoException();
            return true;
         case 35:
            data.enforceInterface(descriptor);
            // The callback arrives as a binder reference, not a copy, so later calls on it travel
            // back to the process that registered it.
            IBinder callbackBinder = data.readStrongBinder();
            // A null binder from the proxy leaves the callback null, and registerParamSync is
            // still called with it.
            ParamSync callback = null;
            if (callbackBinder != null) {
               // Use the local callback object when in-process, otherwise wrap the remote binder
               IInterface callbackLocal = callbackBinder.queryLocalInterface(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYINElQTx9FJU4IOkdIRjZeIWkqOUZaSzBBBUMvOQ=="));
               callback = callbackLocal != null && callbackLocal instanceof ParamSync ? (ParamSync)callbackLocal : new ParamSync.Stub.Proxy2(callbackBinder);
            }

            // The implementation keeps whatever reference it is given; through a remote caller
            // that is a ParamSync.Stub.Proxy2 wrapping the caller's binder.
            this.registerParamSync(callback);
            reply.writeNoException();
            return true;
         // This value is IBinder.INTERFACE_TRANSACTION, used to ask a binder for its descriptor;
         // it carries no token, so the reply is just the descriptor string with no status.
         case 1598968902:
            reply.writeString(descriptor);
            return true;
         default:
            // Unknown codes fall through to Binder's default handling, which covers the standard
            // system transactions and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side half: every method turns its arguments into a Parcel, makes a blocking
       * transact call on the remote binder and decodes the reply. It holds no state beyond the
       * binder, so one instance can be shared by several callers.
       */
      static final class Proxy2 implements IDownloadService2 {
         /**
          * Binder of the service in the other process; every call goes through it, and asBinder
          * exposes it so the proxy can itself be passed on.
          */
         private IBinder remote;

         Proxy2(IBinder binder) {
            this.remote = binder;
         }

         @Override
         public final IBinder asBinder() {
            // Returning the wrapped binder, not this wrapper, lets the service be passed on to
            // other code or processes as the same remote object.
            return this.remote;
         }

         @Override
         public final void startAll() throws RemoteException {
            // Parcels come from a shared pool; the finally block hands both back whether the call
            // succeeds or throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               // The token must be the first thing in the Parcel, because each case in onTransact
               // calls enforceInterface before it reads any argument.
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               // Flags of 0 make this a two-way call: the calling thread blocks until the remote
               // side has filled the reply.
               this.remote.transact(1, data, reply, 0);
               // Rethrows an exception the remote side wrote into the reply; on success it
               // consumes the status written by writeNoException, leaving the reply positioned at
               // any result.
               reply.readException();
            } finally {
               // The reply is released before the request; in methods with a result, that result
               // has already been built from the reply, so recycling does not touch it.
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final boolean isTaskActive(int id) throws RemoteException {
            // Starts as true and is cleared only when the reply int is 0, so any nonzero int from
            // the remote side counts as true.
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               // Reading this int must come after readException, because the status is written
               // before the result in onTransact.
               if (reply.readInt() == 0) {
                  value = false;
               }

               result = value;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord getDownloadInfo(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               // The leading flag tells whether a record body follows; with 0 nothing more is read
               // and the method returns null.
               if (reply.readInt() != 0) {
                  // DownloadRecord.CREATOR builds a fresh record from the reply bytes, so the
                  // caller gets its own object, not the one held by the service.
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final List<DownloadRecord> queryTaskInfos(String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeString(key);
               this.remote.transact(4, data, reply, 0);
               reply.readException();
               // A list the service returned as null comes back as null here, not as an empty
               // list, so callers need to check for both.
               result = reply.createTypedArrayList(DownloadRecord.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final List<DownloadRecord> getTaskInfos(String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeString(key);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               result = reply.createTypedArrayList(DownloadRecord.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final List<DownloadRecord> findTaskInfos(String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeString(key);
               this.remote.transact(6, data, reply, 0);
               reply.readException();
               result = reply.createTypedArrayList(DownloadRecord.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final List<DownloadRecord> listTaskInfosByPath(String path) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeString(path);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
               result = reply.createTypedArrayList(DownloadRecord.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final List<DownloadChunk> getChunks(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(8, data, reply, 0);
               reply.readException();
               // Chunks are rebuilt with DownloadChunk.CREATOR into a new list owned by the
               // caller.
               result = reply.createTypedArrayList(DownloadChunk.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final void deleteChunks(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(9, data, reply, 0);
               // The reply holds only the status; readException still has to be called so a
               // failure on the service side reaches the caller.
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
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               // A null chunk is sent as a single 0 so the Stub can tell it apart from a real
               // chunk; a non-null chunk gets a 1 flag and then its own fields.
               if (chunk != null) {
                  data.writeInt(1);
                  // Flag 0 means the chunk is written as an argument, not as a return value.
                  chunk.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.remote.transact(10, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void updateChunk(DownloadChunk chunk) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               if (chunk != null) {
                  data.writeInt(1);
                  // Same nullable encoding as addChunk; only transaction 11 instead of 10 tells
                  // the service to update rather than add.
                  chunk.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.remote.transact(11, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void updateChunkBytes(int id, int index, long bytes) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               data.writeInt(index);
               // The long goes last, after two ints, which is the order onTransact reads them in
               // for code 12.
               data.writeLong(bytes);
               this.remote.transact(12, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void updateChunkProgress(int id, int index, int subIndex, long progress) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               data.writeInt(index);
               data.writeInt(subIndex);
               // Writes id, index, subIndex and then progress; onTransact for code 13 reads three
               // ints and a long in that order.
               data.writeLong(progress);
               this.remote.transact(13, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void updateChunkState(int id, int index, int subIndex, int state) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               data.writeInt(index);
               data.writeInt(subIndex);
               // All four ints are written in parameter order; onTransact for code 14 relies on
               // that order to tell the values apart.
               data.writeInt(state);
               this.remote.transact(14, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final DownloadRecord findDownloadInfoByIndex(int id, int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Two ints and no object argument; the result follows the same flag-then-body
               // pattern as the other record lookups.
               data.writeInt(index);
               this.remote.transact(15, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean saveDownloadInfo(DownloadRecord info) throws RemoteException {
            // Same true-unless-zero decoding as isTaskActive, applied to the result of saving the
            // record.
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               // The record argument uses the 1 or 0 flag convention so null can be sent without
               // writing any record fields.
               if (info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.remote.transact(16, data, reply, 0);
               reply.readException();
               // The boolean result is read only after readException, so a failure on the service
               // side throws instead of being read as false.
               if (reply.readInt() == 0) {
                  value = false;
               }

               result = value;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean isTaskCompleted(int id) throws RemoteException {
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(17, data, reply, 0);
               reply.readException();
               // A reply int of 0 means false, any other value true.
               if (reply.readInt() == 0) {
                  value = false;
               }

               result = value;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean isTaskPaused(int id) throws RemoteException {
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(18, data, reply, 0);
               reply.readException();
               // Same decoding as isTaskCompleted, for transaction 18.
               if (reply.readInt() == 0) {
                  value = false;
               }

               result = value;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final void isNotStarted() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               // No arguments follow the token; the call still blocks until the service answers.
               this.remote.transact(19, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final DownloadRecord getLastDownloadInfo(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               this.remote.transact(20, data, reply, 0);
               reply.readException();
               // A 0 flag from the service gives null; otherwise the record body is read from the
               // reply.
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord findDownloadInfoByPath(int id, long value, String name, String path) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               data.writeLong(value);
               data.writeString(name);
               // Two strings written in order name then path; Parcel.writeString accepts null, so
               // either may be null.
               data.writeString(path);
               this.remote.transact(21, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord findInfoAtOffset(int id, long offset) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // The long written after the id is read by onTransact for code 22 as the second
               // argument.
               data.writeLong(offset);
               this.remote.transact(22, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord getDownloadInfoAt(int id, long value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Same int and long layout as findInfoAtOffset; only the code, 23, differs.
               data.writeLong(value);
               this.remote.transact(23, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord getDownloadInfoById(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // A lookup by id alone; null comes back when the service answers with a 0 flag.
               this.remote.transact(24, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord findDownloadInfo(int id, long value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Code 25 carries the same int and long pair as codes 22, 23, 26 and 27.
               data.writeLong(value);
               this.remote.transact(25, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord findCompletedInfo(int id, long value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Code 26; same argument layout and null handling as the other int and long
               // lookups.
               data.writeLong(value);
               this.remote.transact(26, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord findLatestInfo(int id, long value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Code 27; the only difference from findCompletedInfo on the wire is the code
               // number.
               data.writeLong(value);
               this.remote.transact(27, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord getLatestInfo(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Code 28; a single id and a nullable record in return.
               this.remote.transact(28, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final DownloadRecord getInfoByTaskId(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            DownloadRecord result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Code 29; same encoding as getLatestInfo.
               this.remote.transact(29, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = DownloadRecord.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean getFirstChild() throws RemoteException {
            // True unless the reply int is 0; no arguments follow the token.
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               this.remote.transact(30, data, reply, 0);
               reply.readException();
               if (reply.readInt() == 0) {
                  value = false;
               }

               result = value;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean hasChildren() throws RemoteException {
            // Same no-argument boolean call as getFirstChild, sent as code 31.
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               this.remote.transact(31, data, reply, 0);
               reply.readException();
               if (reply.readInt() == 0) {
                  value = false;
               }

               result = value;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final void updateDownloadInfo(DownloadRecord info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               // A null record goes out as a lone 0 flag; otherwise a 1 flag and the record's
               // fields follow.
               if (info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.remote.transact(32, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void replaceChunks(int id, List<DownloadChunk> chunks) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // writeTypedList writes the list size and then each chunk; a null list goes out as
               // size -1 and arrives at the service as null.
               data.writeTypedList(chunks);
               this.remote.transact(33, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void updateChunks(int id, List<DownloadChunk> chunks) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               data.writeInt(id);
               // Same layout as replaceChunks; code 34 selects the other implementation method.
               data.writeTypedList(chunks);
               this.remote.transact(34, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final void registerParamSync(ParamSync callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05aBBp5NUYPOl1WRjxLIGkqNkJdazpOKA=="));
               IBinder callbackBinder;
               if (callback != null) {
                  // Sends the callback's binder, not the callback object, so the service can reach
                  // back into this process through it.
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               // writeStrongBinder accepts null, which onTransact reads back as a null binder and
               // turns into a null callback.
               data.writeStrongBinder(callbackBinder);
               // Code 35 must match the case in onTransact that reads a strong binder and wraps it
               // as a ParamSync.
               this.remote.transact(35, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }
}
