package com.ixberel.brandcode.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ixberel.brandcode.constants.APIConstants;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs one HTTP call off the UI thread and reports the result back on the UI thread through
 * onSuccess, onFailed or onTimedOut, which callers override. An AsyncTask runs only once, so each
 * request needs a new instance.
 */
public class HttpAsyncRequest extends AsyncTask<Void, Void, Void>{
	private String url;
	private String method;
	private List<NameValuePair> nameValuePairs;
	private Activity activity;
	private int retryCount = 0;
	
	/**
	 * The URL is logged at debug level as given, so it should not carry anything that must stay
	 * out of the log.
	 */
	public HttpAsyncRequest(String url, Activity activity)
	{
		this.url = url;
		this.activity = activity;
		Log.d("url", url);
	}
	
	/**
	 * The pairs are sent form-encoded; a null or empty list sends the POST with no body.
	 */
	public void httpPost(List<NameValuePair> nameValuePairs)
	{
		method = APIConstants.HTTP_POST;	
		this.nameValuePairs = nameValuePairs;
		// The thread pool executor lets several requests run at once instead of queuing on the
		// serial default.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void httpPut(List<NameValuePair> nameValuePairs)
	{
		method = APIConstants.HTTP_PUT;	
		this.nameValuePairs = nameValuePairs;
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Any name-value pairs set earlier are ignored; parameters for a GET must already be in the
	 * URL.
	 */
	public void httpGet()
	{
		method = APIConstants.HTTP_GET;
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The method is set only by httpPost, httpPut or httpGet, so calling execute directly
		// leaves it null and this line throws.
		if (method.equals(APIConstants.HTTP_POST))
        {
			callHttpPost(); 
        }
		else if (method.equals(APIConstants.HTTP_GET))
        {
        	callHttpGet();
        }
		else if (method.equals(APIConstants.HTTP_PUT))
		{
			callHttpPut();
		}
		return null;
	}
	
	/**
	 * Called on the UI thread for every status below 500, including 4xx, so overrides must check
	 * httpCode themselves.
	 */
	public void onSuccess(int httpCode, String message) {
		retryCount = 0;
	}

	/**
	 * Gets either a 5xx status or APIConstants.HTTP_CONNECTION_FAILED when the connection could
	 * not be opened within 4 seconds, the reply did not come within 6, or the network failed.
	 */
	public void onFailed(int httpCode) {
	}
	
	/**
	 * No path in this class calls this method.
	 */
	public void onTimedOut(){
		
	}

	private void reportConnectionFailed() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onFailed(APIConstants.HTTP_CONNECTION_FAILED);
			}
		});
	}

	/**
	* to call a HTTP get
	*/
	private void callHttpGet() {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 6000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(url);
			// The JSON content type is sent even though a GET carries no body.
			httpget.setHeader("Content-Type", "application/json;charset=UTF-8");           
			HttpResponse response = httpclient.execute(httpget);
			final int httpCode = response.getStatusLine().getStatusCode();

			Log.i("server", "finish get: " + httpCode);
			//Now read the response here
			final String json = EntityUtils.toString(response.getEntity());
			// The callbacks touch the activity's views, so they are posted to the UI thread; the
			// body was read first because the stream cannot be read there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (httpCode >= 500) {
						onFailed(httpCode);
					} else {
						onSuccess(httpCode, json);
					}
				}
			});
		} catch (ClientProtocolException e) {
			reportConnectionFailed();
		} catch (ConnectTimeoutException cte){
			// A connect timeout, and below a socket read timeout after 6 seconds or any other
			// network error, are all reported as a failed connection.
			reportConnectionFailed();
		} catch (IOException e) {
			reportConnectionFailed();
		}
	}

	/**
	* to call a HTTP Post
	*/
	private void callHttpPost() {
		try {
       HttpParams httpParameters = new BasicHttpParams();
       // Set the timeout in milliseconds until a connection is established.
       int timeoutConnection = 4000;
       HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
       // Set the default socket timeout (SO_TIMEOUT) 
       // in milliseconds which is the timeout for waiting for data.
       int timeoutSocket = 6000;
       HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// With an empty list no entity is set, so the server receives an empty body.
			if (nameValuePairs != null && nameValuePairs.size() > 0)
			{
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			}
			HttpResponse response = httpclient.execute(httppost);
			final int httpCode = response.getStatusLine().getStatusCode();
	         
			//Now read the response here
			final String json = EntityUtils.toString(response.getEntity());
      
			activity.runOnUiThread(new Runnable() {             
				@Override
				public void run() {
					if (httpCode >= 500) {
						onFailed(httpCode);
					}
					else
					{
						onSuccess(httpCode, json);
					}
				}
			});
		
		} catch (ClientProtocolException e) {
			reportConnectionFailed();
		} catch (ConnectTimeoutException cte){
			reportConnectionFailed();
		} catch (IOException e) {
			reportConnectionFailed();
		}
	}
	
	/**
	* to call a HTTP Put
	*/
	private void callHttpPut() {
		try {
       HttpParams httpParameters = new BasicHttpParams();
       // Set the timeout in milliseconds until a connection is established.
       int timeoutConnection = 4000;
       HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
       // Set the default socket timeout (SO_TIMEOUT) 
       // in milliseconds which is the timeout for waiting for data.
       int timeoutSocket = 6000;
       HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPut httpput = new HttpPut(url);
			httpput.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// The same rule as for POST: the body is form-encoded UTF-8 and is left out when there
			// are no pairs.
			if (nameValuePairs != null && nameValuePairs.size() > 0)
			{
				httpput.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			}
			HttpResponse response = httpclient.execute(httpput);
			final int httpCode = response.getStatusLine().getStatusCode();
	         
			//Now read the response here
			final String json = EntityUtils.toString(response.getEntity());
		
			activity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if (httpCode >= 500) {
						onFailed(httpCode);
					}
					else
					{
						onSuccess(httpCode, json);
					}
				}
			});
		
		} catch (ClientProtocolException e) {
			reportConnectionFailed();
		} catch (ConnectTimeoutException cte){
			reportConnectionFailed();
		} catch (IOException e) {
			reportConnectionFailed();
		}
	}
}
