package com.syrevo.android.reddit.browser.image;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * A {@link Service} subclass for handling asynchronous task requests embedded in
 * an {@link Intent}, processed one at a time on a background handler thread.
 * <br />{@link #cancelMessages(int)} cancels outstanding queued requests.
 */
public abstract class CancellableIntentService extends Service {

    /** The name given to the handler thread. */
    private String name;
    /** Whether the intent is redelivered if the service is killed before finishing. */  
    private boolean redeliver;
    
    /** The Looper is used to continue to pull messages out from the queue. */
    private volatile Looper looper;
    /** The Handler is used so that the service may respond to multiple requests. */
    private volatile ServiceHandler handler;

    /**
     * Creates a CancellableIntentService instance with a name that is used to create the
     * handler thread.
     * @param name The name given to the handler thread.
     */
    public CancellableIntentService(final String name) {
        super();
        this.name = name;
    }

    /**
     * Calling this will remove all messages in the queue with the "what" field equal to the given identifier.
     * @param messageWhat the "what" value of the messages to remove
     */
    protected void cancelMessages(int messageWhat) {
        // Only messages still in the queue are removed; a request already running in
        // onHandleIntent is not interrupted. This relies on onCreate having run, since handler is
        // set there.
        handler.removeMessages(messageWhat);
    }
    
    /**
     * Handles a single request on the handler thread.
     * @param intent The intent that was used to start the service.
     */
    protected abstract void onHandleIntent(final Intent intent);

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Every request runs on this one thread, so requests are handled strictly one after
        // another. Background priority keeps that work from competing with the UI thread.
        final HandlerThread thread = new HandlerThread("IntentService[" + name + "]", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        
        // getLooper waits until the started thread has created its Looper, so handler is usable as
        // soon as onCreate returns.
        this.looper = thread.getLooper();
        this.handler = new ServiceHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Stops the handler thread; requests still queued at this point are dropped without being
        // handled.
        this.looper.quit();
    }

    /**
     * Queues the intent on the handler thread. Pending messages with the same
     * "what" extra are cancelled first.
     * @param intent The intent that was used to start the service.
     * @param startId A unique integer representing this specific request to start. 
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // A "what" extra of 0, or none at all, cancels nothing. Any other value first drops
            // earlier queued requests with the same value, so only the newest request for that tag
            // stays queued.
            final int messageTag = intent.getIntExtra("what", 0);
            if (messageTag != 0) cancelMessages(messageTag);
            
            final Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            msg.what = messageTag;
            handler.sendMessage(msg);
        }
    }

    /**
     * Delegates to {@link #onStart(Intent, int)}.
     * @param intent The Intent is what has be used to start this service. 
     * @param flags Additional data about this start request.
     * @param startId A unique integer representing this specific request to start. 
     * @return {@link #START_REDELIVER_INTENT} if redelivery is enabled, else {@link #START_NOT_STICKY}.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        onStart(intent, startId);
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }
}
