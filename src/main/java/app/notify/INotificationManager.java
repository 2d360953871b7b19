/*
 * Sends a single one-way notification request across a Binder connection by writing the call's
 * arguments into a Parcel in a fixed order. asInterface turns an IBinder into this interface,
 * returning an in-process implementation when the binder has one registered under DESCRIPTOR and
 * otherwise wrapping it in Proxy. Proxy then marshals each enqueueNotification call and transacts
 * without waiting for a reply.
 */
package app.notify;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.doh.DnsCrypto;

/**
 * One call, four arguments; the receiving side must read them in the same order Proxy writes them.
 */
public interface INotificationManager extends IInterface {
  void enqueueNotification(String name, int id, String tag, Notification notification) throws RemoteException;
  
  public static abstract class Stub extends Binder implements INotificationManager {
    /**
     * Computed once when Stub is first loaded and used as the lookup key in asInterface.
     */
    public static final String DESCRIPTOR = DnsCrypto.cryptString("");
    
    public static INotificationManager asInterface(IBinder binder) {
      // A null binder yields null rather than a Proxy around null.
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      // If the binder lives in this process and registered an INotificationManager under
      // DESCRIPTOR, that object is used directly; any other binder is wrapped so calls go through
      // transact.
      return (iInterface != null && iInterface instanceof INotificationManager) ? (INotificationManager)iInterface : new Proxy(binder);
    }
    
    public static class Proxy implements INotificationManager {
      /**
       * The remote endpoint every call is sent to; asBinder returns this same object.
       */
      public IBinder binder;
      
      public Proxy(IBinder binder) {
        this.binder = binder;
      }
      
      @Override
      public IBinder asBinder() {
        return this.binder;
      }
      
      @Override
      public void enqueueNotification(String name, int id, String tag, Notification notification) throws RemoteException {
        // The parcel comes from the platform pool and must be recycled, which the finally block
        // does.
        Parcel parcel = Parcel.obtain();
        try {
          // The token is computed by a fresh call here rather than read from DESCRIPTOR; the
          // receiver checks it before reading the arguments.
          parcel.writeInterfaceToken(DnsCrypto.cryptString(""));
          parcel.writeString(name);
          parcel.writeInt(id);
          parcel.writeString(tag);
          // A leading int flag tells the reader whether a Notification follows: 1 then its fields,
          // or 0 and nothing more.
          if (notification != null) {
            parcel.writeInt(1);
            notification.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          } 
          // With FLAG_ONEWAY and a null reply parcel the call returns without waiting for the
          // receiver, so no result or remote failure comes back here.
          this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        } finally {
          // Runs even if a write or transact throws, so the pooled parcel is always returned.
          parcel.recycle();
        } 
      }
    }
  }
}
