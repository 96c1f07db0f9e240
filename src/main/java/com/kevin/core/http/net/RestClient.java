/*
 * Sends one blocking form POST to the backend and unwraps its JSON envelope. execute() calls
 * post(), which writes the body, hands the answer's Date to ServerTimeManager and returns the
 * text; execute then checks the code and maps data. The base URL and token are static and volatile
 * and shared by every request, so init must run before the first request.
 */
package com.kevin.core.http.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kevin.core.http.net.exception.RestException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * A blocking request to the app's backend. Parameters go as a form POST (multipart when one of
 * them is a File); the answer is the envelope {"code": 0, "message": "...", "data": ...}, whose
 * data is mapped onto the requested type. A non-zero code, or a failed connection, throws
 * {@link RestException}. Run it off the main thread.
 */
public class RestClient<T> {
    private static final Gson GSON = new Gson();
    /**
     * Empty until init: a relative path alone is not a valid URL, so new URL fails and execute
     * throws RestException with code -1.
     */
    private static volatile String baseUrl = "";
    private static volatile String token;

    private final String url;
    private final Map<String, Object> params;
    private final Class<T> type;

    RestClient(String url, Map<String, Object> params, Class<T> type) {
        this.url = url;
        this.params = params;
        this.type = type;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /** The server address, e.g. http://127.0.0.1:8090, that every path is appended to. */
    public static void init(String serverUrl) {
        // Drops one trailing slash so that paths starting with '/' join with a single slash.
        baseUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** The signed-in user's token, sent with every request; null when signed out. */
    public static void setToken(String userToken) {
        token = userToken;
    }

    public T execute() {
        String text;
        try {
            text = post();
        } catch (IOException e) {
            // Any I/O failure, such as a timeout, a bad URL or an error status with no body,
            // becomes code -1 with the exception's message.
            throw new RestException(-1, e.getMessage());
        }
        JsonObject envelope;
        // Text that is not JSON, or JSON that is not an object, is reported as code -1 with the
        // path named.
        try {
            envelope = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new RestException(-1, "bad answer from " + url);
        }
        // A missing code counts as -1: an HTTP 500 whose body is {"message":"busy"} throws
        // RestException(-1, "busy").
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
        if (code != 0) {
            JsonElement message = envelope.get("message");
            throw new RestException(code, message == null || message.isJsonNull() ? "" : message.getAsString());
        }
        JsonElement data = envelope.get("data");
        // A success with missing or null data returns null, not an error.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // Strings get the raw value: a JSON string loses its quotes and anything else stays JSON
        // text, e.g. data 42 gives "42".
        if (type == String.class) {
            return type.cast(data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // Other types use Gson's field mapping; a shape mismatch throws Gson's JsonSyntaxException
        // rather than RestException.
        return GSON.fromJson(data, type);
    }

    private String post() throws IOException {
        // The path is appended as it is, so it has to begin with '/'.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        boolean multipart = false;
        // A single File value anywhere switches the whole request to multipart.
        for (Object value : params.values()) {
            multipart |= value instanceof File;
        }
        byte[] body;
        if (multipart) {
            // A random UUID boundary is unlikely to appear inside a part's content.
            String boundary = UUID.randomUUID().toString();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"")
                        .getBytes(StandardCharsets.UTF_8));
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.write(Files.readAllBytes(file.toPath()));
                } else {
                    out.write(("\r\n\r\n" + entry.getValue()).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            body = out.toByteArray();
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are left out, and keys and values are UTF-8 URL-encoded, so "a b" is
                // sent as a+b; with no parameters the body is empty.
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            body = form.toString().getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        // getDate is 0 when the answer has no Date header, which ServerTimeManager ignores.
        ServerTimeManager.getInstance().onServerDate(connection.getDate());
        // From status 400 up the error stream is read, so an error body in envelope form still
        // yields the server's code and message.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
