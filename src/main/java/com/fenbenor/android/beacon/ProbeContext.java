/*
 * Performs a single GET on a background thread and returns the HTTP status code as a string, such
 * as "200". If the request throws, the exception message is returned in the same String result.
 * onPostExecute is empty, so nothing is done with the result on the main thread.
 */
package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a URL and reports its HTTP status code.
 */
public final class ProbeContext {

  public final DebugLogger logger;

  public ProbeContext(DebugLogger logger) {
    this.logger = logger;
  }

  public final class StatusCheckTask
      extends AsyncTask<String, Void, String> {

    public String doInBackground(String... urls) {
      try {
        // Only the first URL is used. Calling with none throws ArrayIndexOutOfBoundsException,
        // which is caught and its message returned.
        return requestStatusCode(urls[0]);
      }
      catch (Exception e) {
        return e.getMessage();
      }
    }

    @Override
    public void onPostExecute(String result) {
    }

    public String requestStatusCode(String urlPath) throws IOException {
      // setup connection for external call
      URL url = new URL(urlPath);
      HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      try {
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        return Integer.valueOf(conn.getResponseCode()).toString();
      }
      finally {
        if (conn != null) {
          // Ensure the enclosed connection is closed if an error is thrown above
          conn.disconnect();
        }
      }
    }
  }
}
