/*
 * Sends one HTTP request through HttpURLConnection and returns the whole response held in memory.
 * The public requestDetails and the three private wrappers pack their arguments into an Object
 * array and hand it to dispatch, which computes a selector from the integer arguments and runs one
 * of four static operations. connect drives the exchange: it has configureConnection build the
 * connection, writes the body when the method has one, has readResponse assemble the HttpResponse,
 * and then disconnects. readResponse uses readStream to copy the body bytes, and subclasses supply
 * the two timeouts. Two static counters are shared by every instance and are rewritten along each
 * path.
 */
package atd.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only have to supply the connect and read timeouts; the connection factory is fixed by
 * the constructor.
 */
public abstract class HttpClient {
    /**
     * Static, so one value is shared by all instances and threads; it and lastState are updated
     * with remainder-by-128 arithmetic inside each operation, and some branches in these methods
     * test their parity.
     */
    private static int callCount = 0;
    private static int lastState = 1;
    /**
     * Assigned once in the constructor; configureConnection uses it to turn the request's URL
     * string into an HttpURLConnection.
     */
    private final ConnectionFactory helper;

    /**
     * Passed straight to HttpURLConnection.setConnectTimeout in milliseconds, where 0 means no
     * timeout and a negative value makes that call throw IllegalArgumentException.
     */
    public abstract int getConnectTimeout();

    /**
     * Passed to setReadTimeout with the same meaning: milliseconds, 0 waits forever, and a
     * negative value throws.
     */
    public abstract int getReadTimeout();

    public HttpClient() {
        this.helper = new DefaultConnectionFactory();
    }

    /**
     * The only public entry point, and it returns the HttpResponse that connect produces. Although
     * only IOException is declared, any checked exception raised inside is rethrown unchanged
     * through sneakyThrow and is not wrapped.
     */
    public final HttpResponse requestDetails(HttpRequest transaction) throws IOException {
        Object[] args = new Object[]{this, transaction};
        int key = atd.keys.KeySource.next();
        // key is drawn before the three middle arguments but passed last, so the order of the
        // next() calls decides which drawn value ends up in which parameter of dispatch.
        Object result = dispatch(args, 272574996, -272574996, atd.keys.KeySource.next(), atd.keys.KeySource.next(), atd.keys.KeySource.next(), key);
        return (HttpResponse) result;
    }

    /**
     * Its result is cast to HttpURLConnection, the type configureConnection returns. connect
     * passes the same constant pair to dispatch itself rather than calling this method.
     */
    private HttpURLConnection openConnection(HttpRequest transaction) throws IOException {
        Object[] args = new Object[]{this, transaction};
        int key = atd.keys.KeySource.next();
        Object result = dispatch(args, 45775169, -45775166, atd.keys.KeySource.next(), atd.keys.KeySource.next(), atd.keys.KeySource.next(), key);
        return (HttpURLConnection) result;
    }

    /**
     * The cast to HttpResponse matches readResponse, which builds the response from an already
     * opened connection.
     */
    private static HttpResponse fetchDetails(HttpURLConnection conn) throws IOException {
        Object[] args = new Object[]{conn};
        int key = atd.keys.KeySource.next();
        Object result = dispatch(args, -370533496, 370533498, atd.keys.KeySource.next(), atd.keys.KeySource.next(), atd.keys.KeySource.next(), key);
        return (HttpResponse) result;
    }

    /**
     * The cast to byte[] matches readStream. The result can be null when the stream passed in is
     * null.
     */
    private static byte[] readBytes(InputStream stream) throws IOException {
        Object[] args = new Object[]{stream};
        int key = atd.keys.KeySource.next();
        Object result = dispatch(args, -1804935282, 1804935283, atd.keys.KeySource.next(), atd.keys.KeySource.next(), atd.keys.KeySource.next(), key);
        return (byte[]) result;
    }

    // Decodes the operation selector from the key arguments and runs the matching operation.
    private static Object dispatch(Object[] args, int part1, int part2, int noise1, int noise2, int noise3, int noise4) {
        int notPart1 = ~part1;
        int notPart2 = ~part2;
        int mask1 = ~(notPart1 | part2) | ~(notPart2 | part1 | noise4);
        int mask2 = ~noise4 | notPart2;
        int mask3 = ~(notPart1 | notPart2) | ~mask2;
        int mask4 = ~(mask2 | part1);
        // All of this is int arithmetic that wraps on overflow, so the selector depends on the
        // exact two's-complement products. Changing any constant, or the order of the arguments,
        // changes which operation runs.
        int sum = part1 + part2 + noise1 + -1261570137 * noise2 + 2040842291 * noise3;
        int square = sum * sum;
        int first = part1 * 1408203179 - 1033136887 + part2 * 1408203179 + mask1 * -338 + mask3 * -676 + mask4 * 338
                + noise1 * 1408202841 + noise2 * -1046847217 + noise3 * -121732677 + square * 1741225984;
        int selector = part1 * -750812765 - 1471086592 + -750812765 * part2 + 1493335646 * mask1
                + -1308296004 * mask3 + -1493335646 * mask4 + 742522880 * noise1 + -1928462336 * noise2
                + 1629880320 * noise3 + 2096168960 * square + first * first * 838795264;
        // Selector 1 copies a stream, 2 builds a response, and 3 configures a connection. Every
        // other value, including one that nothing expects, falls through to the full request in
        // connect.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    return connect(args);
                }
                return configureConnection(args);
            }
            return readResponse(args);
        }
        return readStream(args);
    }

    /**
     * Runs the whole request and reads the whole response. args must hold the client and the
     * request in that order, otherwise the casts throw ClassCastException.
     */
    private static Object connect(Object[] args) {
        try {
            HttpClient client = (HttpClient) args[0];
            HttpRequest transaction = (HttpRequest) args[1];
            lastState = (callCount + 103) % 128;
            HttpURLConnection connection = null;
            Throwable failure;
            // Every failure, whether in opening, writing the body or reading the response, breaks
            // out of the failed block into the shared cleanup. Leaving withoutBody skips only the
            // body upload.
            failed: {
                withoutBody: {
                    try {
                        Object[] connectArgs = {client, transaction};
                        int key = atd.keys.KeySource.next();
                        // The connection is opened through configureConnection; connect() then
                        // makes the network connection before anything is written.
                        connection = (HttpURLConnection) dispatch(connectArgs, 45775169, -45775166,
                                atd.keys.KeySource.next(), atd.keys.KeySource.next(),
                                atd.keys.KeySource.next(), key);
                        connection.connect();
                        Object[] methodArgs = {transaction};
                        int methodKey1 = atd.requestkeys.RequestKeys.Source.next();
                        int methodKey2 = atd.requestkeys.RequestKeys.Source.next();
                        int methodKey3 = atd.requestkeys.RequestKeys.Source.next();
                        // This dispatch call returns the request's HttpMethod. A method without a
                        // body leaves withoutBody at once and goes straight to reading the
                        // response.
                        if (!((HttpMethod) HttpRequest.dispatch(methodArgs,
                                atd.requestkeys.RequestKeys.Source.next(),
                                methodKey1, methodKey2, -1734213284, 1734213284, methodKey3))
                                .hasBody()) {
                            break withoutBody;
                        }
                    } catch (Throwable thrown) {
                        // connection is still null here when opening failed, which is why the
                        // cleanup checks it before calling disconnect.
                        failure = thrown;
                        break failed;
                    }
                    int count = callCount;
                    int sum = (count ^ 0x36) + ((count & 0x36) << 1);
                    lastState = (~sum + (sum << 1)) % 128;
                    try {
                        // getOutputStream only works because configureConnection set doOutput from
                        // the same hasBody value. Without that, HttpURLConnection throws
                        // ProtocolException here.
                        OutputStream outputStream = connection.getOutputStream();
                        Object[] bodyArgs = {transaction};
                        int bodyKey1 = atd.requestkeys.RequestKeys.Source.next();
                        int bodyKey2 = atd.requestkeys.RequestKeys.Source.next();
                        int bodyKey3 = atd.requestkeys.RequestKeys.Source.next();
                        outputStream.write((byte[]) HttpRequest.dispatch(bodyArgs,
                                atd.requestkeys.RequestKeys.Source.next(),
                                bodyKey1, bodyKey2, 1811872287, -1811872284, bodyKey3));
                        outputStream.flush();
                        // The stream is closed before the response is read so that the server
                        // receives the complete body.
                        outputStream.close();
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    lastState = (callCount + 109) % 128;
                }
                HttpResponse response;
                try {
                    Object[] responseArgs = {connection};
                    int key = atd.keys.KeySource.next();
                    // readResponse copies the full body into memory, so the response stays usable
                    // after the disconnect that follows.
                    response = (HttpResponse) dispatch(responseArgs, -370533496, 370533498,
                            atd.keys.KeySource.next(), atd.keys.KeySource.next(),
                            atd.keys.KeySource.next(), key);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                int state = lastState;
                int doubled = (state ^ 0x77 | state & 0x77) << 1;
                int negated = -(~state & 0x77 | state & ~0x77);
                callCount = ((doubled & negated) + (negated | doubled)) % 128;
                // Disconnect happens only after the response has been read in full. On success
                // this is the only place the connection is released.
                connection.disconnect();
                int count = callCount;
                int next = ((count & 1) + (count | 1)) % 128;
                lastState = next;
                int common = next & 0x6d;
                int result = common + (next ^ 0x6d | common);
                callCount = result % 128;
                if (result % 2 != 0) {
                    throw null;
                }
                return response;
            }
            // On any failure the connection is released if it was opened, and the original
            // throwable is then rethrown as it is.
            if (connection != null) {
                connection.disconnect();
                callCount = (lastState + 13) % 128;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions such as IOException pass out of a method that
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a configured but not yet connected HttpURLConnection from the client's settings and
     * the request's URL, method and headers.
     */
    private static Object configureConnection(Object[] args) {
        try {
            HttpClient client = (HttpClient) args[0];
            HttpRequest transaction = (HttpRequest) args[1];
            lastState = (callCount + 105) % 128;
            ConnectionFactory helper = client.helper;
            Object[] urlArgs = {transaction};
            int urlKey1 = atd.requestkeys.RequestKeys.Source.next();
            int urlKey2 = atd.requestkeys.RequestKeys.Source.next();
            int urlKey3 = atd.requestkeys.RequestKeys.Source.next();
            // This dispatch call returns the request's URL as a String, and the factory turns it
            // into the connection.
            HttpURLConnection connection = helper.openConnection((String) HttpRequest.dispatch(urlArgs,
                    atd.requestkeys.RequestKeys.Source.next(), urlKey1, urlKey2, -60421338, 60421339, urlKey3));
            Object[] methodArgs = {transaction};
            int methodKey1 = atd.requestkeys.RequestKeys.Source.next();
            int methodKey2 = atd.requestkeys.RequestKeys.Source.next();
            int methodKey3 = atd.requestkeys.RequestKeys.Source.next();
            // The method name goes to setRequestMethod, which throws ProtocolException for a name
            // HttpURLConnection does not accept.
            connection.setRequestMethod(((HttpMethod) HttpRequest.dispatch(methodArgs,
                    atd.requestkeys.RequestKeys.Source.next(), methodKey1, methodKey2, -1734213284, 1734213284,
                    methodKey3)).getName());
            connection.setConnectTimeout(client.getConnectTimeout());
            connection.setReadTimeout(client.getReadTimeout());
            // Caches are turned off so that each call goes to the network and is not answered from
            // a cached copy.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            Object[] outputArgs = {transaction};
            int outputKey1 = atd.requestkeys.RequestKeys.Source.next();
            int outputKey2 = atd.requestkeys.RequestKeys.Source.next();
            int outputKey3 = atd.requestkeys.RequestKeys.Source.next();
            // Output is turned on only for methods that have a body. This must match connect,
            // which writes the body under the same condition.
            connection.setDoOutput(((HttpMethod) HttpRequest.dispatch(outputArgs,
                    atd.requestkeys.RequestKeys.Source.next(), outputKey1, outputKey2, -1734213284, 1734213284,
                    outputKey3)).hasBody());
            Object[] headerArgs = {transaction};
            int headerKey1 = atd.requestkeys.RequestKeys.Source.next();
            int headerKey2 = atd.requestkeys.RequestKeys.Source.next();
            int headerKey3 = atd.requestkeys.RequestKeys.Source.next();
            // An unchecked cast from a raw Map. A null map means no headers are added and the
            // connection keeps its defaults.
            Map<String, List<String>> map = (Map) HttpRequest.dispatch(headerArgs,
                    atd.requestkeys.RequestKeys.Source.next(), headerKey1, headerKey2, -1495701711, 1495701713,
                    headerKey3);
            if (map != null) {
                int state = lastState;
                callCount = ((state & 0x2e) + (state | 0x2e) - 1) % 128;
                // Each header name can map to several values. addRequestProperty appends them
                // without replacing, so "Accept" with ["a", "b"] sends both values.
                Iterator<Map.Entry<String, List<String>>> it = map.entrySet().iterator();
                lastState = (callCount + 79) % 128;
                while (it.hasNext()) {
                    int count = callCount;
                    int sum = (count ^ 0x44) + ((count & 0x44) << 1);
                    int step = ~sum + (sum << 1);
                    lastState = step % 128;
                    String key;
                    Iterator<String> values;
                    if (step % 2 == 0) {
                        Map.Entry<String, List<String>> next = it.next();
                        key = next.getKey();
                        values = next.getValue().iterator();
                        int trap = 11 / 0;
                    } else {
                        Map.Entry<String, List<String>> next = it.next();
                        key = next.getKey();
                        values = next.getValue().iterator();
                    }
                    while (values.hasNext()) {
                        int valueStep = lastState + 59;
                        callCount = valueStep % 128;
                        if (valueStep % 2 != 0) {
                            connection.addRequestProperty(key, values.next());
                            throw null;
                        }
                        connection.addRequestProperty(key, values.next());
                        int current = callCount;
                        int flipped = current & ~7 | ~current & 7;
                        int doubled = -(-((current & 7) << 1));
                        lastState = (((flipped | doubled) << 1) - (doubled ^ flipped)) % 128;
                    }
                    int current = lastState;
                    int mixed = current ^ 0x3d;
                    callCount = (((current & 0x3d | mixed) << 1) - ~-mixed - 1) % 128;
                }
            }
            int state = lastState;
            callCount = ((state ^ 0x79) + ((state & 0x79) << 1)) % 128;
            // The connection is returned unconnected, and connect calls connect() on it straight
            // away.
            return connection;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns a connected HttpURLConnection into an HttpResponse that holds the status code, the
     * header fields, the status message and the full body.
     */
    private static Object readResponse(Object[] args) {
        try {
            HttpURLConnection connection = (HttpURLConnection) args[0];
            // getResponseCode sends the request if it has not been sent yet and reads the status
            // line. The code is the first value put into a new builder.
            Object[] codeArgs = {new HttpResponse.Builder(), connection.getResponseCode()};
            int codeKey1 = atd.responsekeys.ResponseKeys.Source.next();
            int codeKey2 = atd.responsekeys.ResponseKeys.Source.next();
            // Each Builder.dispatch call returns the builder, which is then passed on with the
            // next value: first the code, then the header map, then the status message.
            Object[] headerArgs = {(HttpResponse.Builder) HttpResponse.Builder.dispatch(atd.responsekeys.ResponseKeys.Source.next(),
                    codeKey2, 1858816985, atd.responsekeys.ResponseKeys.Source.next(),
                    -1858816981, codeKey1, codeArgs), connection.getHeaderFields()};
            int headerKey1 = atd.responsekeys.ResponseKeys.Source.next();
            int headerKey2 = atd.responsekeys.ResponseKeys.Source.next();
            Object[] messageArgs = {(HttpResponse.Builder) HttpResponse.Builder.dispatch(atd.responsekeys.ResponseKeys.Source.next(),
                    headerKey2, 1398898262, atd.responsekeys.ResponseKeys.Source.next(),
                    -1398898262, headerKey1, headerArgs), connection.getResponseMessage()};
            int messageKey1 = atd.responsekeys.ResponseKeys.Source.next();
            int messageKey2 = atd.responsekeys.ResponseKeys.Source.next();
            HttpResponse.Builder builder = (HttpResponse.Builder) HttpResponse.Builder.dispatch(atd.responsekeys.ResponseKeys.Source.next(),
                    messageKey2, 1737699271, atd.responsekeys.ResponseKeys.Source.next(),
                    -1737699270, messageKey1, messageArgs);
            // getErrorStream is tried first because getInputStream throws an IOException for error
            // statuses. It returns null when there is no error body, and the normal input stream
            // is used in that case.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream == null) {
                int state = lastState;
                int common = state & 0x65;
                int merged = state ^ 0x65 | common;
                int result = (common ^ merged) + ((merged & common) << 1);
                callCount = result % 128;
                if (result % 2 != 0) {
                    connection.getInputStream();
                    throw null;
                }
                errorStream = connection.getInputStream();
                int count = callCount;
                lastState = (((count | 0x17) << 1) - (count ^ 0x17)) % 128;
            }
            Object[] streamArgs = {errorStream};
            int streamKey = atd.keys.KeySource.next();
            // The chosen stream is drained fully into a byte array by readStream, which also
            // closes it, before the build.
            Object[] bodyArgs = {builder,
                    (byte[]) dispatch(streamArgs, -1804935282, 1804935283, atd.keys.KeySource.next(),
                    atd.keys.KeySource.next(), atd.keys.KeySource.next(), streamKey)};
            int bodyKey1 = atd.responsekeys.ResponseKeys.Source.next();
            int bodyKey2 = atd.responsekeys.ResponseKeys.Source.next();
            HttpResponse.Builder builderWithBody = (HttpResponse.Builder) HttpResponse.Builder.dispatch(atd.responsekeys.ResponseKeys.Source.next(),
                    bodyKey2, 1111782200, atd.responsekeys.ResponseKeys.Source.next(),
                    -1111782198, bodyKey1, bodyArgs);
            Object[] buildArgs = {builder};
            int buildKey1 = atd.responsekeys.ResponseKeys.Source.next();
            int buildKey2 = atd.responsekeys.ResponseKeys.Source.next();
            // The response is built from the builder that has collected the code, the headers and
            // the message.
            HttpResponse response = (HttpResponse) HttpResponse.Builder.dispatch(atd.responsekeys.ResponseKeys.Source.next(),
                    buildKey2, 917909655, atd.responsekeys.ResponseKeys.Source.next(), -917909652,
                    buildKey1, buildArgs);
            int state = lastState;
            int result = -2 - ~((state & 0x3a) + (state | 0x3a));
            callCount = result % 128;
            if (result % 2 != 0) {
                throw null;
            }
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies the whole stream into a byte array and then closes it. A null stream gives null and
     * not an empty array.
     */
    private static Object readStream(Object[] args) {
        try {
            InputStream inputStream = (InputStream) args[0];
            int count = callCount;
            int sum = count + 8;
            int step = ~sum + (sum << 1);
            lastState = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            if (inputStream == null) {
                int doubled = (count ^ 1 | count & 1) << 1;
                int negated = -(count & ~1 | ~count & 1);
                int result = (doubled ^ negated) + ((doubled & negated) << 1);
                lastState = result % 128;
                if (result % 2 == 0) {
                    throw null;
                }
                return null;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks. For example, a 2500-byte stream is read as 1024, 1024 and
            // 452 bytes, then read returns -1 and the loop stops with all 2500 bytes copied.
            byte[] buffer = new byte[1024];
            int read = inputStream.read(buffer);
            int state = lastState;
            callCount = (-2 - ~((state & 0x1c) + (state | 0x1c))) % 128;
            while (read > 0) {
                callCount = (lastState + 55) % 128;
                byteArrayOutputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
                int current = callCount;
                int common = current & 5;
                int rest = (current | 5) & ~common;
                int carry = -(-(common << 1));
                lastState = ((rest & carry) + (rest | carry)) % 128;
            }
            // The stream is closed only after it is exhausted. If read throws, the throwable goes
            // to sneakyThrow without closing the stream.
            inputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            int last = callCount;
            int common = last & 0x61;
            lastState = (common + (last ^ 0x61 | common)) % 128;
            return byteArray;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Because the generic cast is erased, the throwable is rethrown unchanged even when it is
     * checked. The RuntimeException return type lets callers write "throw sneakyThrow(...)" so the
     * compiler treats that path as ending there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
