package app.recorder.upload;

import app.recorder.network.UploadResponse;
import app.recorder.network.callback.UploadCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends records to the collector as a POST of {"records": [...]}; it answers {"code": 0} when it
 * took them. The JVM property huosu.server, when set, takes the place of the host.
 */
public class Uploader {

    private static final String URL = System.getProperty("huosu.server", "https://collector.example") + "/recorder/upload";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns false when there is nothing to send, else sends the records and returns true. With
     * async the request runs on OkHttp's threads, else on the caller's. An answer without a code
     * (an error page, say) goes to onFailure.
     */
    public static boolean upload(JSONArray records, boolean async, final UploadCallback callback) {
        if (records.length() == 0) {
            return false;
        }

        Request request = new Request.Builder().url(URL)
                .post(RequestBody.create(JSON, "{\"records\":" + records + "}")).build();
        Call call = client.newCall(request);
        Callback answer = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                UploadResponse uploadResponse;

                try (ResponseBody body = response.body()) {
                    uploadResponse = new UploadResponse(new JSONObject(body.string()).getInt("code"));
                } catch (IOException | JSONException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(response.code(), uploadResponse);
            }
        };

        if (async) {
            call.enqueue(answer);
        } else {
            try {
                answer.onResponse(call, call.execute());
            } catch (IOException e) {
                answer.onFailure(call, e);
            }
        }
        return true;
    }
}
