/*
 * Binds a list of flight records to arrival-board rows, where each record holds its airline,
 * flight, arrival and departure data as JSON text, plus a status and a layout marker.
 * getItemViewType picks one of two row layouts from the record's pos value and onCreateViewHolder
 * inflates it. onBindViewHolder clears the recycled row, then fills each field in its own try
 * block, so bad JSON in one part still leaves the others shown. The time is the scheduled arrival,
 * replaced by the delayed time and then by the actual time when those exist. Origin names come
 * from OptionActivity's static airports table when it is loaded.
 */
package com.torlabex.flightschedulehotel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AdapterFlight extends RecyclerView.Adapter<AdapterFlight.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so the owner's changes show up once the adapter is notified.
     */
    ArrayList<ModalFlight> data;
    int MAIN_ITEM = 1;
    int SECOUND_ITEM = 2;
    SharedPreferences sharedPref;

    public AdapterFlight(Context c, ArrayList<ModalFlight> data) {
        this.context = c;
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView flight = itemView.findViewById(R.id.textView7);
        TextView origin = itemView.findViewById(R.id.textView8);
        TextView remark = itemView.findViewById(R.id.textView10);
        TextView sta = itemView.findViewById(R.id.textView9);

        ImageView airline_img = itemView.findViewById(R.id.imageView5);

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a pos of "1" gets MAIN_ITEM; every other value gets SECOUND_ITEM.
        if (data.get(position).pos.equals("1")) {
            return MAIN_ITEM;
        }
        return SECOUND_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MAIN_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight_single, parent, false);
            return new ViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight_single_2, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String airport_name = "";
        String arrivalTime = "";
        JSONObject jd;
        final ModalFlight b = data.get(position);
        // Rows are recycled, so the flight, origin and time text and any pending logo load are
        // cleared first; a part that fails to parse then stays blank instead of showing the
        // previous record.
        holder.flight.setText("");
        holder.origin.setText("");
        holder.sta.setText("");
        Glide.with(this.context).clear(holder.airline_img);
        try {
            String airlineIcao = "";
            // The logo URL is AIRLINE_IMAGE, then the airline IATA code, then ".png"; a missing
            // iataCode key throws and leaves the image empty.
            JSONObject jsonObject = new JSONObject(b.airline);
            String airlineIata = jsonObject.getString("iataCode");
            airlineIcao = jsonObject.getString("icaoCode");
            Glide.with(this.context)
                    .load(MainActivity.AIRLINE_IMAGE + airlineIata + ".png")
                    .into(holder.airline_img);
        } catch (Exception e) {
        }
        try {
            String iataNumber = new JSONObject(b.flight).getString("iataNumber");
            holder.flight.setText(iataNumber);
        } catch (Exception e) {
        }
        try {
            String arrTime = "";
            String delay = "";
            String actualTime = "";
            jd = new JSONObject(b.arrival);
            // All three keys must exist, or getString throws before any time is shown. Later
            // assignments win: scheduled, then scheduled plus delay, then actual.
            arrTime = jd.getString("scheduledTime");
            delay = jd.getString("delay");
            actualTime = jd.getString("actualTime");
            arrivalTime = arrTime;
            // Characters 11 to 15 of a "yyyy-MM-ddTHH:mm:ss..." timestamp are its HH:mm part.
            holder.sta.setText(arrTime.substring(11, 16));
            if (!delay.equals("null")) {
                // Delay is in minutes: a scheduled 14:35 with delay "20" gains 20 × 60000 ms and
                // shows 14:55. If Convert_date returns null, the exception is caught and the
                // scheduled time stays.
                holder.sta.setText(new SimpleDateFormat("HH:mm").format(
                        new Date(Convert_date(arrTime).getTime() + Integer.valueOf(delay) * 60000L)));
            }
            if (!actualTime.equals("null")) {
                holder.sta.setText(actualTime.substring(11, 16));
            }
        } catch (Exception e) {
        }
        try {
            String icaoCode = "";
            jd = new JSONObject(b.departure);

            String iataCode = jd.getString("iataCode");
            icaoCode = jd.getString("icaoCode");
            holder.origin.setText(iataCode);
            // Without the airports table the departure IATA code is shown. With it, the city found
            // for the ICAO code replaces that code, upper-cased and cut at the first '-', so
            // "NORTH-SIDE" shows as "NORTH". A code missing from the table throws, and the IATA
            // code stays.
            if (OptionActivity.airports != null) {
                JSONObject jsonAirport = new JSONObject(OptionActivity.airports.getString(icaoCode));
                airport_name = jsonAirport.getString("city").toUpperCase();
                String[] arrSplit = airport_name.split("-");
                airport_name = arrSplit[0];
                holder.origin.setText(airport_name);
            }
        } catch (Exception e) {
        }

        try {
            String remark = b.status;
            // The status is shown before the preference and date work, so a non-numeric "minutes"
            // value or an empty arrival time still leaves it visible.
            holder.remark.setText(remark.toUpperCase());
            Calendar calStd = Calendar.getInstance();
            sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String minutes = sharedPref.getString("minutes", "0");

            calStd.setTime((Convert_date(arrivalTime)));
            calStd.add(Calendar.MINUTE, Integer.valueOf(minutes));

            holder.remark.setText(remark.toUpperCase());
        } catch (Exception e) {
        }

    }

    /**
     * Turns "yyyy-MM-ddTHH:mm:ss.fff" into a Date by replacing T with a space and dropping
     * everything from the first '.'. Text with no '.' makes substring throw, and text of 6 chars
     * or fewer fails the length test; both return null. Text that fails the pattern returns the
     * current time.
     */
    Date Convert_date(String value) {
        try {
            String SDate = value.replace("T", " ");
            int stop = SDate.indexOf(".");
            SDate = SDate.substring(0, stop);

            if (SDate.length() > 6) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(SDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                simpleFormatter.format(date);

                return date;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
