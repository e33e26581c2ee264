/*
 * Downloads a seating chart on a background thread and builds a model chosen by the URL's ending:
 * .png or .jpg become an ImageSeatingChart from a decoded bitmap, .csv a CSVModel from the text
 * lines, and .svg a TTSVG joining AndroidSVG's document with TTSVGParser's seat map. Any other
 * ending, a caught failure or a cancellation yields null. Context and callback are held weakly, so
 * the task does not keep them alive; onPostExecute hands the result to the callback if it still
 * exists.
 */
package com.brironex.seatingchart.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.caverock.androidsvg.SVG;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brironex.seatingchart.model.ImageSeatingChart;
import com.brironex.seatingchart.model.SeatingChartModel;
import com.brironex.seatingchart.model.csv.CSVModel;
import com.brironex.seatingchart.model.csv.CSVStyle;
import com.brironex.seatingchart.model.svg.SVGBlock;
import com.brironex.seatingchart.model.svg.TTSVG;
import com.brironex.seatingchart.model.svg.TTSVGFileResolver;
import com.brironex.seatingchart.model.svg.TTSVGParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SeatingChartDownloadTask extends AsyncTask<Void, Void, SeatingChartModel>{

    /**
     * Receives the finished model, or null when loading failed, on the main thread.
     */
    public interface SeatingChartDownloadCallback {
       void onSeatingChartComplete(SeatingChartModel seatingChartModel);
    }

    private WeakReference<Context> mContext;
    private WeakReference<SeatingChartDownloadCallback> mCallback;
    private String mUrl;

    public SeatingChartDownloadTask(Context context, String url, SeatingChartDownloadCallback callback) {
        mContext = new WeakReference<>(context);
        mCallback = new WeakReference<>(callback);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    protected SeatingChartModel doInBackground(Void... params) {
        SeatingChartModel chart = null;
        try {
            // endsWith is case-sensitive and also sees any query string, so "chart.PNG" or
            // "chart.png?v=2" matches no branch and null is returned.
            if (mUrl.endsWith(".png") || mUrl.endsWith(".jpg")) {
                byte[] data = getBytes(mUrl);
                // Checked after the network read so a cancelled task skips decoding; AsyncTask
                // then calls onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    return null;
                }
                try {
                    Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
                    chart = new ImageSeatingChart(mUrl, result);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (mUrl.endsWith(".csv")) {
                String[] csvContent = getContentLines(mUrl);
                if (isCancelled()) {
                    return null;
                }
                if (csvContent != null) {
                    Context context = mContext.get();
                    // The context is needed to build the CSV style; if it has been collected the
                    // task returns null.
                    if (context == null) {
                        return null;
                    }
                    CSVStyle csvStyle = new CSVStyle(context);
                    chart = new CSVModel(mUrl, csvContent, csvStyle);
                }
            } else if (mUrl.endsWith(".svg")) {
                byte[] data = getBytes(mUrl);
                if (isCancelled()) {
                    return null;
                }
                TTSVGParser parser = new TTSVGParser();
                if (data != null && data.length > 0) {
                    // The parser closes its stream, so the same bytes are wrapped in a fresh
                    // stream for AndroidSVG.
                    Map<String, SVGBlock> svgBlockMap = parser.parse(new ByteArrayInputStream(data));
                    SVG svgFile = SVG.getFromInputStream(new ByteArrayInputStream(data));
                    if (svgFile != null) {
                        Context context = mContext.get();
                        if (context == null) {
                            return null;
                        }
                        // registerExternalFileResolver is static, so this resolver applies to
                        // every SVG, not only this one.
                        SVG.registerExternalFileResolver(new TTSVGFileResolver(context));
                        chart = new TTSVG(mUrl, svgFile, svgBlockMap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chart;
    }

    @Override
    protected void onPostExecute(SeatingChartModel result) {
        super.onPostExecute(result);
        // A collected callback means nothing is listening, so the result is dropped.
        SeatingChartDownloadCallback callback = mCallback.get();
        if (callback != null) {
            callback.onSeatingChartComplete(result);
        }
    }

    /**
     * Reads the whole response body into memory one byte at a time; any IOException, including a
     * malformed URL, yields null rather than a partial array.
     */
    private byte[] getBytes(String urlString) {
        HttpURLConnection conn = null;
        byte[] data = null;
        try {
            URL url = new URL(urlString);
            // The connection is wrapped for Firebase Performance Monitoring, and the wrapper is
            // cast back to HttpURLConnection.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            InputStream inputStream = conn.getInputStream();
            int oneByte = inputStream.read();
            while(oneByte > -1) {
                byteBuffer.write(oneByte);
                oneByte = inputStream.read();
            }
            byteBuffer.flush();
            data = byteBuffer.toByteArray();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs whether reading succeeded or failed, releasing the connection either way.
                conn.disconnect();
            }
        }

        return data;
    }

    /**
     * Returns the body as lines without terminators, decoded with the platform default charset; on
     * IOException it returns the lines read so far, possibly an empty array.
     */
    private String[] getContentLines(String urlString) {
        HttpURLConnection conn = null;
        List<String> lineList = new LinkedList<>();
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            InputStream inputStream = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                lineList.add(line);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
        return lineList.toArray(new String[0]);
    }
}
