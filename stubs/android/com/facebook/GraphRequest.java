package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API (it can't be reached here). It answers from the access
 * token's account: "me" gives its id, name and email; "/{id}/picture" its picture URL as
 * {"data":{"url":...}} (empty when it has none). Another user's id or no token gives an error.
 * The answer arrives on the main thread, as the SDK delivers it.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public String getVersion() {
        return "v1.0";
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    /**
     * Parameters such as fields and the HTTP method are ignored here, and only the token's own
     * account is answered, unlike the Graph API.
     */
    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        }
        try {
            if (graphPath.equals("me")) {
                return new GraphResponse(new JSONObject().put("id", accessToken.getUserId())
                        .put("name", accessToken.name).put("email", accessToken.email), null);
            }
            if (graphPath.equals("/" + accessToken.getUserId() + "/picture")) {
                String url = accessToken.pictureUrl == null ? "" : accessToken.pictureUrl;
                return new GraphResponse(new JSONObject().put("data", new JSONObject().put("url", url)), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unsupported get request: " + graphPath));
    }
}
