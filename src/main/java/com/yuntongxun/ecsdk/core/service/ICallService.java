/*
 * Declares five calls that pass byte buffers, native object handles, sizes and a callback across
 * Binder, along with a hand-written Stub and Proxy. asInterface returns the local object when the
 * binder lives in the same process and a Proxy otherwise. Each Proxy method writes the interface
 * token and its arguments into a Parcel in a fixed order, sends them under a numbered transaction
 * and reads the reply. Stub.onTransact reads the same fields in the same order and calls the
 * implementation. Parameter names differ between the two sides; only the order of writes and reads
 * must match.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallService extends IInterface {
	
	/**
	 * 提供本地渲染数据
	 */
	void onProvideCameraFrame(byte[] data, int network, long timestamp, boolean type) throws RemoteException;


	int onCreateOpenGLNative(long nativeObject, int width, int height) throws RemoteException;

	void onDrawNative(long nativeObject) throws RemoteException;

    void setCallback(ICallServiceCallback callback) throws RemoteException;

    /**
     *  传递摄像头数据
     * @param buffer buffer数据
     * @param width 宽
     * @param height 高
     * @param cameraID 摄像头ID
     */
    void transfData(byte[] buffer, int width, int height, int cameraID)
            throws RemoteException;
	
	
	abstract static class Stub extends Binder implements ICallService {

		private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICallService";
		
		
		/**
		 * Attaching itself under DESCRIPTOR is what lets queryLocalInterface in asInterface find
		 * this object within the same process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an ICallService interface, generating a
         * proxy if needed.
		 */
		public static ICallService asInterface(IBinder obj) {
			// A null binder yields null rather than a proxy.
			if(obj == null) {
				return null;
			}

	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        // In-process, the implementation is returned directly and calls skip parceling;
	        // otherwise every call becomes a Proxy transaction.
	        if (iin != null && iin instanceof ICallService) {
	            return ((ICallService)iin);
	        }
			
			return new Proxy(obj);
		};

		@Override
		public IBinder asBinder() {
			return this;
		}

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must be identical on both sides;
         * reordering them would route calls to the wrong case.
         */
        static final int TRANSACTION_onProvideCameraFrame = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCreateOpenGLNative = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDrawNative = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_transfData = (IBinder.FIRST_CALL_TRANSACTION +4);
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Lets a remote caller ask which interface this binder implements.
			case INTERFACE_TRANSACTION:{
				reply.writeString(DESCRIPTOR);
                return true;
			}
            case TRANSACTION_onProvideCameraFrame:{
            	// enforceInterface throws SecurityException when the parcel's token is not
            	// DESCRIPTOR.
            	data.enforceInterface(DESCRIPTOR);
            	byte[] buff = data.createByteArray();
            	int offset = data.readInt();
            	long timestamp = data.readLong();
            	// The boolean travels as an int, 1 for true and 0 for false, matching the proxy's
            	// write.
            	boolean front = data.readInt() != 0;
            	onProvideCameraFrame(buff, offset, timestamp, front);
            	reply.writeNoException();
            	// The buffer is written back after the call, so any changes the implementation
            	// makes reach the caller's array.
            	reply.writeByteArray(buff);
            	return true;
            }
            case TRANSACTION_onCreateOpenGLNative: {
            	data.enforceInterface(DESCRIPTOR);
            	long nativeObject = data.readLong();
            	int width = data.readInt();
            	int height = data.readInt();
            	int result = onCreateOpenGLNative(nativeObject, width, height);
            	reply.writeNoException();
            	reply.writeInt(result);
            	return true;
            }
            case TRANSACTION_onDrawNative: {
            	data.enforceInterface(DESCRIPTOR);
            	long nativeObject = data.readLong();
            	onDrawNative(nativeObject);
            	reply.writeNoException();
            	return true;
            }
            case TRANSACTION_setCallback:{
                data.enforceInterface(DESCRIPTOR);
                // A null binder read here becomes a null callback through asInterface.
                ICallServiceCallback callback = ICallServiceCallback.Stub
                        .asInterface(data.readStrongBinder());
                setCallback(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_transfData: {
            	data.enforceInterface(DESCRIPTOR);
            	byte[] buff = data.createByteArray();
            	int width = data.readInt();
            	int height = data.readInt();
            	int rotate = data.readInt();
            	transfData(buff, width, height, rotate);
            	reply.writeNoException();
            	return true;
            }
			default:
				break;
			}
			// Codes not handled here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		
		 /**
		  * Client-side marshaller used when the binder is remote; it holds only that binder.
		  */
		 private static class Proxy implements ICallService {
	        private IBinder mRemote;
	        
	        Proxy(IBinder binder) {
	            mRemote = binder;
	        }

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onProvideCameraFrame(byte[] data, int network,
					long timestamp, boolean type) throws RemoteException {
		    	 Parcel _data = Parcel.obtain();
		         Parcel _reply = Parcel.obtain();
		         try {
		        	 _data.writeInterfaceToken(DESCRIPTOR);
		        	 _data.writeByteArray(data);
		        	 _data.writeInt(network);
		        	 _data.writeLong(timestamp);
		        	 _data.writeInt(type ? 1 : 0);
		        	 mRemote.transact(TRANSACTION_onProvideCameraFrame, _data,_reply, 0);
		        	 _reply.readException();
		        	 // readByteArray copies into the caller's existing array and throws a
		        	 // RuntimeException if the returned length differs, so the service side must
		        	 // not change the buffer's size.
		        	 _reply.readByteArray(data);
		         } finally {
		        	 // Both parcels return to the pool in finally, even when transact or
		        	 // readException throws.
		        	 _reply.recycle();
		        	 _data.recycle();
		         }
			}



			@Override
			public int onCreateOpenGLNative(long nativeObject, int width,
					int height) throws RemoteException {
				Parcel _data = Parcel.obtain();
		         Parcel _reply = Parcel.obtain();
		         int result = 0;
		         try {
		        	 _data.writeInterfaceToken(DESCRIPTOR);
		        	 _data.writeLong(nativeObject);
		        	 _data.writeInt(width);
		        	 _data.writeInt(height);
		        	 mRemote.transact(TRANSACTION_onCreateOpenGLNative, _data, _reply, 0);
		        	 // readException rethrows any exception the service reported before the result
		        	 // is read.
		        	 _reply.readException();
		        	 result = _reply.readInt();
		         } finally {
		        	 _reply.recycle();
		        	 _data.recycle();
		         }
				return result;
			}

			@Override
			public void onDrawNative(long nativeObject)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
		         Parcel _reply = Parcel.obtain();
		         try {
		        	 _data.writeInterfaceToken(DESCRIPTOR);
		        	 _data.writeLong(nativeObject);
		        	 mRemote.transact(TRANSACTION_onDrawNative, _data,_reply, 0);
		        	 _reply.readException();
		         } finally {
		        	 _reply.recycle();
		        	 _data.recycle();
		         }
			}
			
			@Override
			public void setCallback(ICallServiceCallback callback) throws RemoteException {
            	Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // A null callback is sent as a null binder.
	                _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
	                mRemote.transact(TRANSACTION_setCallback, _data, _reply, 0);
	                _reply.readException();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
			}

            @Override
            public void transfData(byte[] buffer, int width, int height, int cameraID) throws RemoteException {
                // Unlike onProvideCameraFrame, the buffer here is one-way: the reply carries
                // nothing back.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(buffer);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(cameraID);
                    mRemote.transact(TRANSACTION_transfData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

			/**
			 * Not declared by ICallService; it returns the same token the stub checks.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

		}
	}
}
