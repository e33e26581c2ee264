/*
 * Performs the heroes HTTP request and parses a successful body as a stream, handing heroes to an
 * ApiHeroesParser one at a time. send opens the connection, applies the headers and picks the
 * input or error stream by status code. A 2xx body goes through parseHeroesFromStream, and the
 * parser then gets an HttpResponse with headers but no body. A failure body is read into a string
 * and passed to the parser for error parsing. JSON and date parse errors are rethrown as
 * IOException.
 */
package com.brironex.server.core;

import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.brironex.data.Show;
import com.brironex.data.ShowGroup;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.display.ActionBase;
import com.brironex.data.hero.display.TextSubtitle;
import com.brironex.data.media.Media;
import com.brironex.data.social.SocialShareConfig;
import com.brironex.server.api.response.parser.ApiHeroesParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroesHttpRequest extends HttpRequest {

    private ApiHeroesParser mHeroesParser;

    public HeroesHttpRequest(String url, JSONObject queryParams, Map<String,String> headers, HttpMethod method, ContentType contentType, ApiHeroesParser heroesParser) {
        super(url, queryParams, headers, method, contentType);
        mHeroesParser = heroesParser;
    }

    @Override
    public HttpResponse send(boolean trustAllCertificates) throws IOException {

        // Compares the current thread with the main looper's thread, so blocking network work is
        // refused on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Network requests should not be called from UI thread");
        }

        URL url = new URL(mFullUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        urlConnection.setConnectTimeout(10000); // set timeout to 10 seconds

        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        HttpResponse response = null;
        // getResponseCode performs the request; codes 200 through 299 count as success.
        int responseCode = urlConnection.getResponseCode();
        boolean isSuccess = responseCode >= 200 && responseCode < 300;

        try {
            InputStream istream;

            if (isSuccess) {
                istream = urlConnection.getInputStream();
            } else {
                istream = urlConnection.getErrorStream();
            }

            if (isSuccess) {
                parseHeroesFromStream(istream);
                // The stream parser has already consumed the body, so the response carries a null
                // body and the parser only records the code and headers.
                response = new HttpResponse(responseCode, urlConnection.getHeaderFields(), null);
                if (mHeroesParser != null) {
                    mHeroesParser.parse(response);
                }
            } else {
                StringBuilder text = new StringBuilder();
                // When there is no error stream, or no parser, response stays null, and null is
                // what this method returns.
                if (istream != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(istream));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        text.append(line);
                    }

                    if (mHeroesParser != null) {
                        response = new HttpResponse(responseCode, urlConnection.getHeaderFields(), text.toString());
                        mHeroesParser.parse(response);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (ParseException e){
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // Runs on every path, including the rethrown exceptions.
            urlConnection.disconnect();
        }

        return response;
    }

    /**
     * Reads a top-level object, takes the array under the "data" key and skips every other key's
     * value; each array element is deserialized with the registered adapters and added to the
     * parser.
     */
    private void parseHeroesFromStream(InputStream istream) {
        if (mHeroesParser == null) {
            // Nobody's asking for this data anyway
            return;
        }

        try {
            GsonBuilder builder = new GsonBuilder();
            // Each registered type is built by its own Deserializer instead of Gson's default
            // reflection.
            builder.registerTypeAdapter(HeroBase.class, new HeroBase.Deserializer());
            builder.registerTypeAdapter(ActionBase.class, new ActionBase.Deserializer());
            builder.registerTypeAdapter(Media.class, new Media.Deserializer());
            builder.registerTypeAdapter(Show.class, new Show.Deserializer());
            builder.registerTypeAdapter(ShowGroup.class, new ShowGroup.Deserializer());
            builder.registerTypeAdapter(SocialShareConfig.class, new SocialShareConfig.Deserializer());
            builder.registerTypeAdapter(TextSubtitle.class, new TextSubtitle.Deserializer());
            Gson gson = builder.create();

            InputStreamReader inputStreamReader = new InputStreamReader(istream, "UTF-8");

            JsonReader reader = new JsonReader(inputStreamReader);
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("data")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        try {
                            HeroBase hero = gson.fromJson(reader, HeroBase.class);
                            // A null result is skipped rather than added.
                            if (hero != null) {
                                mHeroesParser.addHero(hero);
                            }
                        } catch (JsonIOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
