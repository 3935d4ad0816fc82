/*
 * Reads the saved login record, JSON text that SaveManager stores as data1.scd, to tell whether a
 * profile exists and to fetch single profile fields. context must be assigned before either of
 * those calls.
 */
package com.torlabex.flightschedulehotel.helper;

import android.content.Context;

import org.json.JSONObject;

public class CheckUser {
    public Context context;
    public static String API_KEY="YOUR_API_KEY";

    /**
     * Parses the record and reads its profile value again as its own JSON object. It then returns
     * field fn. Any exception, such as a missing file, profile or field, gives the text login
     * expired instead.
     */
    public String get_data_user(String fn)
    {
        try {
            SaveManager s=new SaveManager();
            String result=s.loadData(context,"data1.scd");
            JSONObject jo=new JSONObject(result);

            JSONObject jo2=new JSONObject(jo.getString("profile"));
            return jo2.getString(fn);
        }catch (Exception ex)
        {
            return "login expired";
        }
    }
    public String get_api_key()
    {
        return API_KEY;
    }
    /**
     * True only when the record loads, parses and has a profile key. Any failure leaves false.
     */
    public boolean check_login()
    {
        boolean res=false;
        try {
            SaveManager s=new SaveManager();
            String result=s.loadData(context,"data1.scd");
            JSONObject jo=new JSONObject(result);

            if(jo.has("profile"))
            {
                res=true;
            }

        }catch (Exception ex)
        {
            res=false;
        }
        return res;
    }

}
