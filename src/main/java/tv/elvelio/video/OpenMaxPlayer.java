package tv.elvelio.video;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Holds the native player handle. It stays 0 until initPlayer runs with the library loaded, and
 * destroy does not reset it.
 */
public class OpenMaxPlayer {
	private long playerAddres;
	private VideoListener videoListener;
	private PlayerListener playerListener;
	private SurfaceHolder surfaceHolder = null;
	private asynkPlay aPlay = null;
	
	static private boolean isLibLoaded;
	static private String LIBERROR = "";
	static private String TAG = "OpenMaxPlayer";
	
	static{
	    try{
	    	System.loadLibrary("tv_lib");
	    	isLibLoaded = true;
	    }catch(UnsatisfiedLinkError e){
	    	LIBERROR = e.getMessage();
	    	isLibLoaded = false;
	    	e.printStackTrace();
	    }
	}
   
	public String getLibError(){
		return LIBERROR;
	}
	/**
	 * init player, create native object
	 */
	public void initPlayer(){
		if (isLibLoaded)
			playerAddres = nInit();
	}
	
	
	
	/*
	 * Set surface holder used for rendering when playing starts
	 */
	public void setVideoWindow(SurfaceHolder holder){
		surfaceHolder = holder;
	}
	
	public void setDataGetter(long nativePlayerAddress){
		if (isLibLoaded)
			nSetDataGettingObject(nativePlayerAddress,playerAddres);
	}
	
	/*
	 * Set Video listener for get frame event and video size event
	 */
	public void setVideoPlayerStatusListener(VideoListener listener,PlayerListener plListener){
		if (isLibLoaded){
			// Only the video listener decides whether native callbacks are connected. A null
			// playerListener alone does not disconnect them.
			if (listener == null)
				nDisConnectCallbacks(playerAddres);
			else
				nConnectCallbacks(playerAddres);
		}
		videoListener = listener;
		playerListener = plListener;
	}
	
	public void updateTextureSize(int width, int height){
		if (videoListener != null){
			// Float division, so 1920x1080 gives 1.78 and 640x480 gives 1.33.
			videoListener.onVideoSizeChanged(width, height, 0, (float) width/height);
		}
	}
	
	public void changeStatus(int newStatus){
		// Status 2 is also reported as the first rendered frame.
		if (newStatus == 2)
			if (videoListener != null)
				videoListener.onRenderedFirstFrame();
		if (playerListener != null)
			playerListener.videoPlayerChangeStatus(newStatus);
	}
	
	
	public void play() {
		// Each call starts a new task on the pool, so the surface wait never blocks the caller.
		// The previous task reference is replaced.
		aPlay = new asynkPlay();
		aPlay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Returns native player status, -1 if the library is not loaded
	 */
	public int getStatus() {
		if (isLibLoaded)
			return ngetPlayerStatus(playerAddres);
		else
			return -1;
	}
	
	/**
	 * Destroy native player
	 */
	public void destroy(){
		if (isLibLoaded)
			ndestroy(playerAddres);
	}  
	
	private class asynkPlay extends AsyncTask<Object,Object,Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			if (isLibLoaded){
				if (surfaceHolder != null){
					// wait for the surface to become valid, a few tries
					int tryCount = 3;
					// At most three checks with a 200 ms sleep after each, about 600 ms in all. An
					// interrupted sleep means stop() cancelled the task, which then ends unplayed.
					do{
						if (surfaceHolder.getSurface().isValid())
							break;
						try {
							Thread.sleep(200);
							tryCount--;
						} catch (InterruptedException e) {
							e.printStackTrace();
							return false;
						}
					}while (tryCount > 0);
					// A positive count means the loop broke out on a valid surface.
					if (tryCount > 0){
						nsetSurface(surfaceHolder.getSurface(),playerAddres);
						nplay(playerAddres);
					}else{
						Log.e(TAG, "Surface is not valid!!!!");
					}
				}else{
					// Without a holder, playback starts with no surface set.
					nplay(playerAddres);
					Log.e(TAG, "Holder is null!!!!");
				}
			}//if (isLibLoaded)
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			
		}
	}
	
	/**
	 * Cancel pending play task and stop native player
	 */
	public void stop(){
		if (aPlay != null)
			try{
				// Cancelling with interruption wakes a task that is still sleeping while it waits
				// for the surface.
				aPlay.cancel(true);
			}catch(Exception e){
				e.printStackTrace();
			}
		
		if (isLibLoaded)
			nstop(playerAddres);
	}
	private native long nInit();
	private native void ndestroy(long nativePlayerAddress);
	private native void nsetSurface(Surface sur,long nativePlayerAddress);
	private native void nplay(long nativePlayerAddress);
	private native void nstop(long nativePlayerAddress);
	private native long nConnectCallbacks(long nativePlayerAddress);
	private native long nDisConnectCallbacks(long nativePlayerAddress);
	private native int ngetPlayerStatus(long nativePlayerAddress);
	private native void nSetDataGettingObject(long nativeThread,long nativePlayerAddress);
}
