/*
 * Wraps a native data-fetching object behind a Java facade. The static block loads the native
 * library, CrearteDataThread creates the native object and keeps its handle, and every later
 * wrapper passes that handle to its matching native method. Each wrapper first checks that the
 * library loaded and the handle exists, and otherwise logs an error or returns a fallback value.
 * buffDone, changeStatus and needRest forward events to the registered listener, doing nothing
 * when none is set.
 */
package tv.elvelio;

import android.content.Context;
import android.util.Log;

public class VideoDataThread{
	private boolean isInit = false;
	private String TAG = "VideoDataThread";
	private VideoGetterEventListener listener;
	private int typeOfDataGetting = 0;
	/**
	 * Handle returned by nCreate; stays zero until CrearteDataThread succeeds, and getNativeObject
	 * returns it without any check.
	 */
	private Long nativeParom = (long) 0;
	
	/**
	 * Set once by the static block; when false, every wrapper logs or returns its fallback instead
	 * of calling native code.
	 */
	static private boolean isLibLoaded;
	/**
	 * Holds the link error message when loading fails and stays empty when loading succeeds.
	 */
	static public String LIBERROR = "";
	
	public static final int STOP_STATE = 0;
	public static final int PLAYING_STATE = 1;
	public static final int PAUSE_STATE = 2;
	public static final int SOURCE_LOST_STATE = 3;
	public static final int FIRST_DATA = 4;
	
	public static final int PUT_DATA_IN_BUFFER = 0;
	public static final int PUT_DATA_IN_HTTP_SERVER = 1;
	
	
	public interface VideoGetterEventListener{
		public void needRest();
		public void buffDone();
		public void changeStatus(int newStatus);
	}
	
	public void buffDone(){
		if (listener != null)
			listener.buffDone();
	}
	
	public void changeStatus(int newStatus){
		if (listener != null)
			listener.changeStatus(newStatus);
	}
	
	public void needRest(){
		if (listener != null)
			listener.needRest();
	}
	
	
	static{
	    try{
	    	// Loading failure raises UnsatisfiedLinkError, which is caught so the class still
	    	// loads with isLibLoaded false.
	    	System.loadLibrary("video_thread_lib");
	    	isLibLoaded = true;
	    }catch(UnsatisfiedLinkError e){
	    	LIBERROR = e.getMessage();
	    	isLibLoaded = false;
	    	e.printStackTrace();
	    }
	}
	
	public void setEventListener(VideoGetterEventListener listener){
		this.listener = listener;
	}
	
	public void setSpeedTestServerName(String serverString){
		if (isLibLoaded && isInit)
			nSetSpeedTest(serverString,nativeParom);
		else
			Log.e(TAG,"Error: Can`t setSpeedTestServerName! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public void CrearteDataThread(Context appContext){
		if (isLibLoaded){
			// isInit is set only after nCreate returns; calling this again overwrites the stored
			// handle.
			nativeParom = nCreate(appContext);
			isInit = true;
		}else{
			Log.e(TAG,"Error: Can`t create data thread! Library is not loaded");
		}
	}
	
	public void loadDataFromUrl(String url){
		if (isLibLoaded && isInit)
			nLoadDataFromUrl(url,nativeParom);
		else
			Log.e(TAG,"Error: Can`t loadDataFromUrl! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
			
	}
	
	public void setParam(String key, String param){
		if (isLibLoaded && isInit)
			nSetParam(key, param, nativeParom);
		else
			Log.e(TAG,"Error: Can`t setParam! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public void pause(){
		if (isLibLoaded && isInit)
			nPause(nativeParom);
		else
			Log.e(TAG,"Error: Can`t pause! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
			
	}
	
	public void unpause(){
		if (isLibLoaded && isInit)
			nUnpause(nativeParom);
		else
			Log.e(TAG,"Error: Can`t unpause! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public void stop(){
		if (isLibLoaded && isInit)
			nStop(nativeParom);
		else
			Log.e(TAG,"Error: Can`t stop! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	/**
	 * Returns -1 when unavailable, which differs from every state constant from 0 to 4.
	 */
	public int getStatus(){
		if (isLibLoaded && isInit)
			return nGetStatus(nativeParom);
		else
			return -1;
	}
	
	public void runThread(){
		if (isLibLoaded && isInit)
			nRunThread(nativeParom);
		else
			Log.e(TAG,"Error: Can`t runThread! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public void stopThreadAndDestroy(){
		if (isLibLoaded && isInit){
			nStopThreadAndDestroy(nativeParom);
			// Clearing isInit makes every later wrapper log or fall back instead of using the
			// destroyed handle until CrearteDataThread runs again.
			isInit = false;
		}else
			Log.e(TAG,"Error: Can`t stopThreadAndDestroy! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public long getNativeObject(){
		return nativeParom;
	}

	/**
	 * Returns 0 when the library is missing or the object is not created.
	 */
	public int getHttpPort(){
		if (isLibLoaded && isInit)
			return nGetHttpPort(nativeParom);
		else
			return 0;
	}
	
	public void setTypeOfDataGetting(int type, int bufferSize){
		if (isLibLoaded && isInit){
			nSetTypeOfDataGetting(type,bufferSize, nativeParom);
			// The type is cached only after the native call, so getTypeOfDataGetting reports the
			// last type set while initialized, or 0 if none was.
			typeOfDataGetting  = type;
		}else
			Log.e(TAG,"Error: Can`t setTypeOfDataGetting! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public void clearBuffer(){
		if (isLibLoaded && isInit)
			nClearBuffer(nativeParom);
		else
			Log.e(TAG,"Error: Can`t clearBuffer! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
	}
	
	public int getTypeOfDataGetting(){
		return typeOfDataGetting;
	}

	private native long nCreate(Object appContext);
	private native void nLoadDataFromUrl(String url, long nativeParom);
	private native void nSetParam(String param, String value, long nativeParom);
	private native void nPause(long nativeParom);
	private native void nUnpause(long nativeParom);
	private native void nStop(long nativeParom);
	private native int nGetStatus(long nativeParom);
	private native void nRunThread(long nativeParom);
	private native void nStopThreadAndDestroy(long nativeParom);
	private native void nSetSpeedTest(String fileName,long nativeParom);
	private native int nGetHttpPort(long nativeParom);
	private native void nSetTypeOfDataGetting(int Type, int byteSize, long nativeParom);
	private native void nClearBuffer(long nativeParom);
}
