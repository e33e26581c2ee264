/*
 * Measures request latency by timing sequential GETs of a small image, with the caller's query
 * appended, and keeps the smallest time. ImageLatencyTask does the timing in the background. On
 * the main thread it stores a nonzero result as the RxBeacon singleton's latency and sends
 * /update. Any exception yields 0, so no update is sent.
 */
package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fenbenor.android_sdk.RxBeacon;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageBeacon {

  public String query;
  public final DebugLogger logger;

  public ImageBeacon(String query, DebugLogger logger) {
    this.query = query;
    this.logger = logger;
  }

  /**
   * Executes 2 HTTP GET requests to fetch the raw image, used in measurements.
   */
  public final class ImageLatencyTask extends
      AsyncTask<Void, Void, Long> {

    private static final int NUM_REQUESTS = 2;

    public Long doInBackground(Void... voids) {
      try {
        return measureLatency();
      }
      catch (Exception e) {
        logger.log("RX_DEBUG", "img requests failed");
        return 0L;
      }
    }

    public long measureLatency() throws IOException {
      // Zero means no sample yet, so the first sample is taken as is and later ones keep the
      // minimum. A request timed at exactly 0 ms is replaced by the next sample: samples 0 then 35
      // give 35.
      long min = 0;
      for (int i=0; i < NUM_REQUESTS; i++) {
        final String urlPath = "https://img.metrics.example/img/image-l.gif?t=" + System.currentTimeMillis() + query;
        logger.log("IMG", "URL: " + urlPath);
        final URL url = new URL(urlPath);
        final HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        try {
          conn.setReadTimeout(10000);
          conn.setConnectTimeout(15000);
          conn.setRequestMethod("GET");
          conn.setDoInput(true);
          conn.setRequestProperty("Referer", "/startup");
          // The timed span covers connecting, reading the status and draining the body. A non-200
          // response is timed without reading any body.
          long start = System.currentTimeMillis();
          conn.connect();
          if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
              continue;
            }
            in.close();
          }
          long end = System.currentTimeMillis();
          long latency = end - start;
          if (min == 0) {
            min = latency;
          }
          else {
            min = Math.min(min, latency);
          }
        }
        finally {
          if (conn != null) {
            // Ensure the enclosed connection is closed if an error is thrown above
            conn.disconnect();
          }
        }
        // Pauses between requests but not after the last one. An interrupt only cuts the pause
        // short.
        if (i+1 != NUM_REQUESTS) {
          try {
            Thread.sleep(1400);
          }
          catch (InterruptedException e) {
            continue;
          }
        }
      }
      return min;
    }

    public void onPostExecute(Long result) {
      if (result != 0) {
        RxBeacon.getInstance().latency = result;
        RxBeacon.getInstance().sendRequest("/update");
      }
    }
  }
}
