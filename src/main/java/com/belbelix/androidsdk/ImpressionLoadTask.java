/*
 * Sends one HTTP GET to an impression URL on a background thread and passes the outcome to a
 * listener on the UI thread. doInBackground treats only status 200 as success, counts any
 * exception as failure, and always shuts down the supplied client's connection manager.
 * onPostExecute then calls onSuccess or onFailure. Each task therefore uses up the HttpClient it
 * was given.
 */
package com.belbelix.androidsdk;

import android.os.AsyncTask;

import com.belbelix.androidsdk.logging.BelbelixLogger;
import com.belbelix.androidsdk.logging.BelbelixLogger.Levels;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;

class ImpressionLoadTask extends AsyncTask<String,String,Boolean>
{
	private final static String ENCODING = "UTF-8";
	
	private ImpressionLoadTaskListener mImpressionLoadTaskListener = null;

	private HttpClient mHttpClient = null;
	
	public ImpressionLoadTask(ImpressionLoadTaskListener impressionLoadTaskListener, HttpClient httpClient)
	{
		this.mImpressionLoadTaskListener = impressionLoadTaskListener;
		this.mHttpClient = httpClient;
	}

	@Override
	public Boolean doInBackground(String... params) 
	{
		
		Boolean success = false;
		try
		{
			
			// Only the first argument is used; any further URLs passed to execute are ignored.
			HttpResponse httpResponse = mHttpClient.execute(new HttpGet(params[0]));
			
			// Any other status, including other 2xx codes such as 204, is reported as failure.
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e) 
		{
			BelbelixLogger.BelbelixLog(Levels.ERROR, "Impression URL destination could not be reached: ", "ImpressionLoadTask",e,"URL",params[0]);
			
			success = false;
		} 
		finally
		{
			// This runs after success and after failure alike, so the caller must not reuse the
			// client after the task has run.
			if (mHttpClient != null)
			{
				ClientConnectionManager httpClientConnectionManager = mHttpClient.getConnectionManager();
				if (httpClientConnectionManager != null)
					httpClientConnectionManager.shutdown();
				
				mHttpClient = null;
			}
		}
		
		return success;
	}
	
    @Override
	public void onPostExecute(Boolean success) 
	{
		super.onPostExecute(success);
        
		try 
		{
			if (success) 
			{
				
				mImpressionLoadTaskListener.onSuccess();
            } 
			else 
			{
				mImpressionLoadTaskListener.onFailure();
            }
        } 
		catch (Exception e) 
		{
        	// Exceptions thrown by the listener, including a null listener, are logged at WARN and
        	// swallowed.
        	BelbelixLogger.BelbelixLog( Levels.WARN ,"Impression result fetched but Caller could not be reached: " + e.toString());
        }
    }

	/**
	 * A listener for an Impression Load Task
	 */
	public interface ImpressionLoadTaskListener 
	{
		void onSuccess();
		void onFailure();
	}
}
