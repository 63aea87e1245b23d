/*
 * Builds a URL-encoded form body from the parameter map and sends it with the given HTTP method
 * over HttpURLConnection, on AsyncTask's background thread. It keeps the body only for a 200
 * reply. onPostExecute then gives the delegate that text on the main thread, or "" for any other
 * status or exception. An AsyncTask runs only once, so each request needs a new ReqTask.
 */
package com.xl.utils;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the params as a form to url in the background and hands the reply body to the delegate on
 * the main thread. A failed request hands it "", which a JSON parse rejects.
 */
public class ReqTask extends AsyncTask<Void, Void, String> {

	public interface Delegate {
		void execute(String back);
	}

	private final Delegate mDelegate;
	private final Map<String, String> mParams;
	private final String mUrl;
	private final String mMethod;

	public ReqTask(Delegate delegate, Map<String, String> params, String url, String method) {
		mDelegate = delegate;
		mParams = params;
		mUrl = url;
		mMethod = method;
	}

	@Override
	protected String doInBackground(Void... voids) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				// Keys and values are UTF-8 URL-encoded, and String.valueOf turns a null value
				// into the text "null". Example: {a=1, b=x y} gives a=1&b=x+y, in the map's
				// iteration order.
				form.append(URLEncoder.encode(param.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "utf-8"));
			}
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setRequestMethod(mMethod);
			// Ten seconds to connect and ten to read; a timeout throws, and the catch turns it
			// into "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			// loadTextFile reads the whole body as UTF-8 and closes the stream before the finally
			// block disconnects.
			return StarUtils.loadTextFile(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// conn stays null when encoding the form or opening the URL throws; otherwise the
			// connection is released on every path, including the early "" for a non-200 code.
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String back) {
		mDelegate.execute(back);
	}
}
