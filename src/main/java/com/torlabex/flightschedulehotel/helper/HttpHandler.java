/*
 * Sends blocking OkHttp GET and POST requests and returns the response body as text. Each request
 * carries a ui_id header read from the saved profile through CheckUser. The client is built on
 * first use and reused by later calls on the same instance. Because execute blocks, callers run
 * these methods off the main thread, as both fragments do from AsyncTask.doInBackground.
 */
package com.torlabex.flightschedulehotel.helper;

import android.content.Context;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHandler {

    private static final String TAG = "Flight Schedule";

    OkHttpClient client;


    /**
     * The body text is returned whatever the HTTP status is. Any exception while building, sending
     * or reading gives something wrong instead. With no saved profile, the ui_id header carries
     * login expired.
     */
    public String makeGet(Context c, String url) {
        if (client==null)
            client = new OkHttpClient();
        String response = "";
        try {
            SaveManager sm = new SaveManager();
            String token = "";
            CheckUser cu = new CheckUser();
            cu.context = c;
            String ui_id = cu.get_data_user("ui_id");

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("ui_id", ui_id)
                    .build();

            Response response2 = client.newCall(request).execute();
            String res = response2.body().string();
            if(response2!=null && response2.body()!=null)
                response2.body().close();

            return res;
        } catch (Exception ex) {
            ex.printStackTrace();
            response = "something wrong";
        }
        return response;
    }
    /**
     * Unlike makeGet, the request is built before the try. Only an IOException from the call
     * becomes something wrong; other exceptions thrown while building reach the caller.
     */
    public String makePost(Context c,RequestBody body, String url) {
        if (client==null)
            client = new OkHttpClient();

        SaveManager sm = new SaveManager();
        String token="";
        CheckUser cu = new CheckUser();
        cu.context = c;
        String ui_id = cu.get_data_user("ui_id");

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("ui_id", ui_id)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String res= response.body().string();
            if(response!=null && response.body()!=null)
                response.body().close();

            return res;
        } catch (IOException e) {
            e.printStackTrace();
            return "something wrong";
        }


    }


}
