/*
 * Login screen. login copies the typed email and password into a new PostData task. The task hides
 * the button, posts the two values as a form through HttpHandler off the main thread, then
 * restores the button and hands the reply to cek_status. cek_status stores the reply in
 * "data1.scd", reads it back, and opens OptionActivity when the JSON has a "profile" key;
 * otherwise it toasts the server's message. The static URL fields are read by other classes.
 */
package com.torlabex.flightschedulehotel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.torlabex.flightschedulehotel.helper.HttpHandler;
import com.torlabex.flightschedulehotel.helper.SaveManager;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Adapters append an airline IATA code and ".png" to this to build logo URLs.
     */
    public static String AIRLINE_IMAGE = "https://media.flightinfo.example/wp-uploads/airline/";
    /**
     * login appends "auth/check_user" to this to form the login URL.
     */
    public static String API = "https://203.0.113.48/mobile/apiflt/v1/";
    public static String API_FLIGHT = "https://aviation-edge.com/v2/public/";
    public static String STN = "lop";

    EditText input_email,input_password;
    ProgressBar pg_loading;
    TextView btn_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        input_email = findViewById(R.id.input_email);
        input_password = findViewById(R.id.input_pass);
        btn_login = findViewById(R.id.btn_login);
        pg_loading = findViewById(R.id.pg_loading);

        // Asks for network-state permission with request code 1.
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                1);

    }

    public void login(View v){
        // A new task is created on each tap, because an AsyncTask instance can run only once.
        PostData p = new PostData();
        p.url = API + "auth/check_user";
        p.email = input_email.getText().toString();
        p.password = input_password.getText().toString();
        p.execute();
    }

    void cek_status(String s){
        SaveManager sv = new SaveManager();
        sv.saveData(this, "data1.scd", s);
        String message = "";
        JSONObject jsonObject;
        try {
            // The JSON is parsed from the text read back from "data1.scd", not from s directly.
            s = sv.loadData(this, "data1.scd");
            jsonObject = new JSONObject(s);
            // A reply without "message" fails here even when it has "profile" and ends in the
            // generic failure toast, as does a reply that is not JSON.
            message = jsonObject.getString("message");
            if(jsonObject.has("profile"))
                to_setting();
            else
            {
                Toast.makeText(MainActivity.this,message,Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            Toast.makeText(MainActivity.this,"Login failed, please try again",Toast.LENGTH_LONG).show();
        }
    }

    void to_setting(){
        Intent intent = new Intent(this, OptionActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a modal alert whose single Close button only dismisses it.
     */
    public static void display_alert(Context c, String title, String msg){
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private class PostData extends AsyncTask<Void, Void, String> {
        /**
         * Set by login before execute and read on the worker thread.
         */
        String url, email,password;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; hiding the button blocks a second tap
            // while the post is in flight.
            btn_login.setVisibility(View.GONE);
            pg_loading.setVisibility(View.VISIBLE);
        }
        @Override
        public String doInBackground(Void... params) {
            HttpHandler h = new HttpHandler();
            // Making a request to url and getting response

            FormBody formBody = new FormBody.Builder()
                    .add("email", email)
                    .add("password", password)
                    .build();

            // Runs off the main thread; whatever HttpHandler returns is passed on to
            // onPostExecute.
            String jsonStr = h.makePost(MainActivity.this,formBody,url);
            return jsonStr;
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Back on the UI thread, the button and spinner are restored before the reply is
            // checked, so they recover whether login succeeds or fails.
            btn_login.setVisibility(View.VISIBLE);
            pg_loading.setVisibility(View.GONE);
            cek_status(s);
        }
    }
}
