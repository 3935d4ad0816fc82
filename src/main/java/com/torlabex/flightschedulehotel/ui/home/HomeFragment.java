/*
 * Shows upcoming arrivals for the station code in MainActivity.STN and refreshes once a minute.
 * setView builds the list, fetches once and starts a thread that posts update_data to the UI
 * thread every 60 seconds until onDestroyView interrupts it. GetData fetches the arrival timetable
 * in the background and hands the JSON text to cek_status, which refills flight_list in place and
 * notifies the adapter. Filtering reads each arrival scheduledTime and compares it with a
 * reference time pushed ten minutes ahead.
 */
package com.torlabex.flightschedulehotel.ui.home;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlabex.flightschedulehotel.AdapterFlight;
import com.torlabex.flightschedulehotel.MainActivity;
import com.torlabex.flightschedulehotel.ModalFlight;
import com.torlabex.flightschedulehotel.R;
import com.torlabex.flightschedulehotel.databinding.FragmentHomeBinding;
import com.torlabex.flightschedulehotel.helper.CheckUser;
import com.torlabex.flightschedulehotel.helper.HttpHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    View root;
    TextView date_now;
    Thread thread;
    TextView rta;

    RecyclerView list;
    /**
     * The adapter holds this same list object, so cek_status clears and refills it rather than
     * replacing it.
     */
    ArrayList<ModalFlight> flight_list = new ArrayList<>();
    AdapterFlight adapter;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        root = binding.getRoot();
        // Assigned before setView starts the first fetch, so cek_sta can read it when results
        // arrive.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        setView();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Interrupting the sleeping timer thread raises InterruptedException inside its loop,
        // which ends the thread so no more refreshes are posted.
        thread.interrupt();
    }

    void setView(){

        date_now=root.findViewById(R.id.textView5);

        list=root.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(layoutManager);
        adapter = new AdapterFlight(getContext(),flight_list);
        list.setAdapter(adapter);


        update_data();
        start_timer();

    }
    void update_data(){

        Date c = Calendar.getInstance().getTime();

        // The pattern gives the abbreviated weekday, day, abbreviated month, year and 24-hour time
        // in the device locale.
        SimpleDateFormat df = new SimpleDateFormat("EEE d MMM yyyy HH:mm", Locale.getDefault());
        String formattedDate = df.format(c);
        date_now.setText(""+formattedDate);

        String api_key=new CheckUser().get_api_key();
        GetData g=new GetData();
        // Asks for the arrival timetable for the upper-cased station code, using the key from
        // CheckUser.
        g.url=MainActivity.API_FLIGHT+"timetable?key="+api_key+"&iataCode="+MainActivity.STN.toUpperCase()+"&type=arrival&codeshared=null";
        g.execute();

    }
    void start_timer(){

        // The loop sleeps first, so the first timed refresh comes a minute after the one made in
        // setView. root.post moves update_data onto the UI thread, because it changes views and
        // starts an AsyncTask.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!thread.isInterrupted()) {
                        Thread.sleep(60*1000);
                        root.post(new Runnable() {
                            @Override
                            public void run() {

                                update_data();

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        thread.start();

    }

    /**
     * Rebuilds the list from JSON array text, keeping the flights that cek_sta accepts. The list
     * is cleared before parsing, so a failed request, whose text is something wrong, leaves an
     * empty list. An exception on any entry stops the loop. Entries added before it stay, and the
     * adapter is notified either way.
     */
    void cek_status(String result)
    {

        try {

            flight_list.clear();
            JSONArray js_array=new JSONArray(result);

            JSONObject jo;
            int counter=0;
            for(int i = 0; i < js_array.length(); i++) {
                 jo = js_array.getJSONObject(i);

                String airline=jo.getString("airline");
                String arrival=jo.getString("arrival");
                String departure=jo.getString("departure");
                String flight=jo.getString("flight");
                String status=jo.getString("status");
                String type=jo.getString("type");

                // arrival is itself JSON text, parsed again to reach its scheduledTime.
                JSONObject jo2=new JSONObject(arrival);
                String sta=jo2.getString("scheduledTime");

                boolean upcoming=cek_sta(sta);
                if(upcoming)
                {

                    // counter counts kept flights only. Kept rows therefore get tags 1, 2, 1, 2 in
                    // order, however many entries were skipped between them.
                    counter=counter+1;

                    if (counter%2==0)
                    {
                        flight_list.add(new ModalFlight(airline,flight,status,arrival,departure,"2",type));
                    }
                    else
                    {
                        flight_list.add(new ModalFlight(airline,flight,status,arrival,departure,"1",type));
                    }

                }

            }

            adapter.notifyDataSetChanged();

        }catch (Exception ex)
        {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Returns the whole minutes from now until std, after swapping T for a space and cutting at
     * the first dot.
     */
    long cek_std(String std)
    {

        Date c = Calendar.getInstance().getTime();

        std=std.replace("T"," ");
        std=std.substring(0,std.indexOf("."));
        return minutesBetween(c,Convert_date(std));
    }
    /**
     * The reference date is Convert_date on the untrimmed sta plus ten minutes. The flight is kept
     * when the trimmed sta lies at least one whole minute after that reference. If the untrimmed
     * text fails to parse, Convert_date falls back to the current time, making the reference now
     * plus ten minutes. In that case a flight due in 12 minutes gives 2 and is kept, while one due
     * in 10 gives 0 and is dropped.
     */
    boolean cek_sta(String sta) {
        Calendar c = Calendar.getInstance();

        // A minutes preference that is not an integer string makes Integer.valueOf throw
        // NumberFormatException. cek_status catches it and stops its loop.
        int les_min=Integer.valueOf(sharedPref.getString("minutes","0"));

        // Text of six characters or fewer makes Convert_date return null, and setTime then throws.
        c.setTime(Convert_date(sta));
        c.add(Calendar.MINUTE, 10);
        Date date = c.getTime();
        sta=sta.replace("T"," ");
        // Text with no dot makes substring throw, which also ends the loop in cek_status.
        sta=sta.substring(0,sta.indexOf("."));

        long dif=minutesBetween(date,Convert_date(sta));
        boolean res=false;
        if(dif>0)
            res=true;

        return res;

    }
    /**
     * Parses yyyy-MM-dd HH:mm:ss text in the default time zone. Text of six characters or fewer
     * gives null. Longer text that fails to parse gives the current time, because date keeps its
     * initial value.
     */
    Date Convert_date(String value) {
        try {
            if(value.length()>6) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try {
                    date = df.parse(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                value = df.format(date);

                return date;
            }
        }catch (Exception ex)
        {}
        return null;
    }

    /**
     * Integer division truncates toward zero: 150000 ms gives 2 and -90000 ms gives -1. A null
     * date throws NullPointerException.
     */
    public long minutesBetween(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long minute=different/(60 * 1000);
        return minute;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread; they show the loading view before the
     * background GET and hide it after. The result text then goes to cek_status unchanged.
     */
    private class GetData extends AsyncTask<Void, Void, String> {

        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            RelativeLayout bar_view=root.findViewById(R.id.loading_view);
            bar_view.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpHandler ud=new HttpHandler();
            // getContext is read on the background thread, so makeGet can load the saved profile
            // for the ui_id header.
            return ud.makeGet(getContext(),url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            RelativeLayout bar_view=root.findViewById(R.id.loading_view);
            bar_view.setVisibility(View.GONE);

            cek_status(result);

        }

    }

}
