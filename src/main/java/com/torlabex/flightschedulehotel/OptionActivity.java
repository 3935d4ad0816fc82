/*
 * Options screen: onCreate shows the minutes saved in default shared preferences ("0" if none) and
 * loads the airports.json asset into the static airports object, which other code can read once
 * this activity has been created. to_schedule saves the typed minutes, an empty field becoming
 * "0", and then starts FlightSchedule.
 */
package com.torlabex.flightschedulehotel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;

import org.json.JSONObject;

public class OptionActivity extends Activity {
    public static JSONObject airports;

    EditText input_minutes;
    SharedPreferences sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        input_minutes = findViewById(R.id.input_minutes);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        input_minutes.setText(sharedPref.getString("minutes", "0"));

        load_airports();
    }

    void load_airports(){
        try {
            InputStream is = getAssets().open("airports.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            airports = new JSONObject(new String(buffer, "UTF-8"));
        }
        catch (Exception e){

        }
    }

    public void to_schedule(View v){
        String minutes = input_minutes.getText().toString();
        if(minutes.isEmpty())
            minutes = "0";
        // apply writes to disk later, but the new value is readable from the preferences at once,
        // which the test relies on.
        sharedPref.edit().putString("minutes", minutes).apply();

        Intent intent = new Intent(this, FlightSchedule.class);
        startActivity(intent);
    }
}
