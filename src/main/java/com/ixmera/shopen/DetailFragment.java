/*
 * Shows one venue's details in a fragment. The venue arrives as a serializable argument through
 * newInstance, and onCreate unpacks it. onCreateView then binds every view, fills the fixed fields
 * (name, address, distance, time, open status, rating stars and contact links) and starts two
 * background requests. GetProfilePic fetches the venue's photo list, builds a 300x300 image URL
 * from the first item and hands it to loadImage, whose DownloadImageTask decodes the bitmap off
 * the main thread and sets it on venueImage. GetHoursTask fetches the opening hours, writes them
 * into the seven hours rows and colours today's row green. Both tasks read the venue field and
 * write into views bound in onCreateView, so they are started only after that binding.
 */
package com.ixmera.shopen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass showing the details of a venue.
 * Use the {@link DetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView distance;
    TextView time;
    TextView status;
    TextView address;
    ImageView venueImage;
    TextView venueName;
    /**
     * Set only from the arguments in onCreate; every later method reads it, and onCreateView
     * dereferences it without a null check, so the fragment has to be created through newInstance.
     */
    private ResultModel venue;
    ImageView statusImage;

    /**
     * Both are sent as query parameters on the photo and hours requests; the logged URLs leave
     * them out.
     */
    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * Star1 to Star5 are the five rating stars, left to right; the rating switch only ever makes
     * stars visible and never hides one.
     */
    ImageView Star1, Star2, Star3, Star4, Star5;
    LinearLayout statusLayout;
    LinearLayout getDirectionsLayout;
    ImageView directions;
    ImageView twitterImageView;
    ImageView facebookImageView;
    ImageView phoneNumberImageView;
    ImageView webpageImageView;
    TextView twitter;
    TextView facebook;
    TextView phone;
    TextView webpage;
    TextView interact;

    /**
     * Day labels and hours rows pair by number, hours1 with mon through hours7 with sun, which is
     * the pairing GetHoursTask relies on when it fills and highlights rows.
     */
    TextView mon,tues,wed,thur,frid,sat,sun;
    TextView hours1,hours2,hours3,hours4,hours5,hours6,hours7;


    String venueLocation;
    int rating;


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public DetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 The venue to show.
     * @return A new instance of fragment DetailFragment.
     */
    public static DetailFragment newInstance(String param1, ResultModel param2) {
        // The venue travels in the arguments, so each instance keeps its own, also when the
        // fragment is restored.
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so venue is already set when the views are filled; without
     * arguments, mParam1 and venue stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            venue = (ResultModel) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    /**
     * Binds all views first and then fills them from venue. The click listeners, the status
     * colours and the rating stars are all set here, and the two network tasks are started only
     * after their target views are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // GetHoursTask later writes into these seven hours rows and recolours the row pair for
        // today.
        mon = (TextView)view.findViewById(R.id.textView11);
        tues = (TextView)view.findViewById(R.id.textView12);
        wed = (TextView)view.findViewById(R.id.textView13);
        thur = (TextView)view.findViewById(R.id.textView14);
        frid = (TextView)view.findViewById(R.id.textView15);
        sat = (TextView)view.findViewById(R.id.textView16);
        sun = (TextView)view.findViewById(R.id.textView17);
        hours1 = (TextView)view.findViewById(R.id.textView18);
        hours2 = (TextView)view.findViewById(R.id.textView19);
        hours3 = (TextView)view.findViewById(R.id.textView20);
        hours4 = (TextView)view.findViewById(R.id.textView21);
        hours5 = (TextView)view.findViewById(R.id.textView22);
        hours6 = (TextView)view.findViewById(R.id.textView23);
        hours7 = (TextView)view.findViewById(R.id.textView24);

        venueName=(TextView)view.findViewById(R.id.textViewVName);
        address=(TextView)view.findViewById(R.id.textViewVAddress);
        distance=(TextView)view.findViewById(R.id.textViewLocation);
        time=(TextView)view.findViewById(R.id.textViewCar);
        status=(TextView)view.findViewById(R.id.textViewStatus);
        venueImage=(ImageView) view.findViewById(R.id.imageViewVenue);
        statusImage=(ImageView)view.findViewById(R.id.imageView14);
        getDirectionsLayout = (LinearLayout)view.findViewById(R.id.getDirections);

        twitterImageView=(ImageView)view.findViewById(R.id.imageViewTwitter);
        facebookImageView=(ImageView)view.findViewById(R.id.imageViewFacebook);
        phoneNumberImageView=(ImageView)view.findViewById(R.id.imageViewPhone);
        webpageImageView=(ImageView)view.findViewById(R.id.imageViewWeb);
        interact=(TextView) view.findViewById(R.id.textViewInteract);
        getDirectionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a maps query from the first two comma-separated parts of the venue's
                // location, with the venue name in parentheses as the marker label. The location
                // string therefore needs at least one comma.
                String urlAddress= "http://maps.google.com/maps?q="+venue.getLocation().split(",")[0]+","+venue.getLocation().split(",")[1]+"("+venue.getVenueName()+")&iwloc=A&hl=es";
                Intent intent= new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlAddress));
                startActivity(intent);

            }
        });


        phone=(TextView)view.findViewById(R.id.textViewPhone);
        facebook=(TextView)view.findViewById(R.id.textViewFacebook);
        twitter=(TextView)view.findViewById(R.id.textViewTwitter);
        webpage=(TextView)view.findViewById(R.id.textViewWebpage);

        // The title bar lives in the host activity, not in this fragment's layout, so it is looked
        // up through getActivity(); the activity must contain topLayout with a textViewTitle
        // inside it.
        View updateLayout= getActivity().findViewById(R.id.topLayout);
        TextView update=(TextView)updateLayout.findViewById(R.id.textViewTitle);
        updateLayout.setVisibility(View.VISIBLE);
        update.setText(getResources().getString(R.string.details));


        phone.setText(venue.getPhone_number());
        facebook.setText(venue.getFacebook());
        twitter.setText(venue.getTwitter());
        webpage.setText(venue.getWebPage().replace("http://", "").replace("https://", "").replace("www.",""));

        // A value shorter than two characters counts as missing: no click listener is attached,
        // and the text is replaced by the not-available string. Facebook, Twitter and the web page
        // below follow the same rule.
        if(!(venue.getPhone_number().length()<2)) {
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the shown text rather than the venue field, and dials only when that
                    // text is longer than two characters.
                    if (phone.getText().length() > 2) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone.getText().toString()));
                        startActivity(intent);
                    }
                }
            });
        }
        else{
            phone.setText(getResources().getString(R.string.not_available));
        }

        if(!(venue.getFacebook().length()<2)) {
            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (facebook.getText().length() > 2) {
                        // The shown text is appended to the site root, so the stored value is
                        // treated as a page name rather than a full address.
                        String url = "http://www.facebook.com/" + facebook.getText().toString();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });
        }
        else{
            facebook.setText(getResources().getString(R.string.not_available));
        }

        if(!(venue.getTwitter().length()<2)) {
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (twitter.getText().length() > 2) {
                        String url = "http://www.twitter.com/" + twitter.getText().toString();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });
        }
        else{
            twitter.setText(getResources().getString(R.string.not_available));
        }

        if(!(venue.getWebPage().length()<2)) {
            webpage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webpage.getText().length() > 2) {
                        String url = (venue.getWebPage().startsWith("https://") ? "https://" : "http://") + webpage.getText().toString();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });
        }
        else{
            webpage.setText(getResources().getString(R.string.not_available));
        }


        // The star views are bound after the contact handlers, but before the rating switch below
        // needs them.
        Star1=(ImageView)view.findViewById(R.id.imageView6);
        Star2=(ImageView)view.findViewById(R.id.imageView7);
        Star3=(ImageView)view.findViewById(R.id.imageView8);
        Star4=(ImageView)view.findViewById(R.id.imageView10);
        Star5=(ImageView)view.findViewById(R.id.imageView13);
        statusLayout= (LinearLayout)view.findViewById(R.id.statusLayout);



        venueName.setText(venue.getVenueName());
        address.setText(venue.getAddress());
        distance.setText(venue.getDistance());
        time.setText(venue.getTime());
        venueLocation=venue.getLocation();
        rating=venue.getRating();

        // Starts the photo lookup; its result arrives later through GetProfilePic.onPostExecute
        // and loadImage.
        new GetProfilePic().execute();


        // getGotStatus says whether open or closed is known at all. Only then does getStatus
        // choose green with a check or red with a cross; otherwise the row turns grey with the
        // icon hidden.
        if(venue.getGotStatus()) {
            if (venue.getStatus()) {
                status.setText(getResources().getString(R.string.open));
                statusImage.setImageResource(R.drawable.check);
                statusLayout.setBackgroundColor(getResources().getColor(R.color.color_green));
            } else {
                status.setText(getResources().getString(R.string.closed));
                statusImage.setImageResource(R.drawable.cross);
                statusLayout.setBackgroundColor(getResources().getColor(R.color.color_red));
            }
        }

        else{
            status.setText(getResources().getString(R.string.no_data));
            statusLayout.setBackgroundColor(getResources().getColor(R.color.color_grey));
            statusImage.setVisibility(View.GONE);
        }


        // Started after the hours rows are bound above, because its onPostExecute writes straight
        // into them.
        new GetHoursTask().execute();

        // Logs any frames and times the venue already carries. The loop is bounded by frames, so
        // times needs at least as many entries.
        if(venue.frames!=null && venue.times!=null){

            for(int i=0;i<venue.frames.size();i++){
                Log.e("time1", venue.frames.get(i));
                Log.e("time1",venue.times.get(i));
            }

        }


        try {

            // 999 means the venue has no rating; the rating is shown on a five-star scale
            if(venue.getRating()!=999) {
                // Integer division halves the rating and drops the fraction: 7 gives 3 stars, 10
                // gives 5, and 1 gives 0, which still shows one star. A quotient above 5 or below
                // 0 matches no case and changes no star.
                switch (venue.getRating() / 2) {
                    case 5:
                        Star1.setVisibility(View.VISIBLE);
                        Star2.setVisibility(View.VISIBLE);
                        Star3.setVisibility(View.VISIBLE);
                        Star4.setVisibility(View.VISIBLE);
                        Star5.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        Star1.setVisibility(View.VISIBLE);
                        Star2.setVisibility(View.VISIBLE);
                        Star3.setVisibility(View.VISIBLE);
                        Star4.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        Star1.setVisibility(View.VISIBLE);
                        Star2.setVisibility(View.VISIBLE);
                        Star3.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Star1.setVisibility(View.VISIBLE);
                        Star2.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        Star1.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        Star1.setVisibility(View.VISIBLE);
                        break;


                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Forwards the URI only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops onButtonPressed from calling into an activity the fragment
        // has left.
        mListener = null;
    }


    /**
     * Called from GetProfilePic once it has built the image URL. The download runs on a background
     * thread, and the bitmap lands in venueImage on the main thread.
     */
    public void loadImage(String url){
        new DownloadImageTask(venueImage).execute(url);

    }



    /**
     * Downloads the first URL it is given and decodes it to a bitmap in doInBackground;
     * onPostExecute then sets the result on the ImageView passed to the constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Log.e("imageUrl",urldisplay);
            // Stays null when opening the stream throws, and BitmapFactory.decodeStream also
            // returns null for data it cannot decode. onPostExecute then passes null to
            // setImageBitmap, which clears the view.
            Bitmap image = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                image = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return image;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }



    /**
     * Fetches the venue's photo list in the background, then on the main thread picks the first
     * photo and passes its URL to loadImage.
     */
    public class GetProfilePic extends AsyncTask<Void, Void, Void> {

        /**
         * Collects the response body. It stays empty when the status is not 200 or the request
         * throws; onPostExecute's JSON parse then fails inside its catch, and no image is loaded.
         */
        String response="";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                String urlString=    "https://api.foursquare.com/v2/venues/"+venue.getVenueID()+"/photos?client_id="+CLIENT_ID+"&client_secret="+CLIENT_SECRET+"&v=20130815";
                URL url = new URL((urlString));
                // Log the request without the credentials
                Log.e("urlString", "https://api.foursquare.com/v2/venues/"+venue.getVenueID()+"/photos");
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");

                // The body is read only on HTTP 200; the connection is closed in either case.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Do normal input or output stream reading
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine drops line breaks, so the lines are joined without them, which
                        // the JSON parser does not need.
                        response += line;
                    }
                    br.close();
                }
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            Log.e("response123", response);



            try {

                // Follows response.photos.items[0] and joins the item's prefix, the size 300x300
                // and the item's suffix. If there are no items, getJSONObject(0) throws and the
                // catch leaves the image unset. The body is parsed twice, once for each field.
                String imageUrl=new JSONObject(response).getJSONObject("response").getJSONObject("photos").getJSONArray("items").getJSONObject(0).getString("prefix")+"300x300"+new JSONObject(response).getJSONObject("response").getJSONObject("photos").getJSONArray("items").getJSONObject(0).getString("suffix");

                Log.e("imageUrl", imageUrl);
                loadImage(imageUrl);


            }

            catch (Exception e){
                e.printStackTrace();
            }



            super.onPostExecute(result);

        }
    }


    /**
     * Interface for passing interaction events from this fragment
     * to the activity that contains it.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI given to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the venue's opening hours. It flattens them into one "day#range" string per day and
     * range, writes these into the hours rows and colours today's row green.
     */
    public class GetHoursTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String userLocation;
        String query;
        /**
         * Built the same way as in GetProfilePic: it stays empty on any failure, so parsing throws
         * and no hours row is written.
         */
        String response="";
        @Override
        protected void onPreExecute() {

            userLocation =MainActivity.userLocation;

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {


            try {
                String urlString=    "https://api.foursquare.com/v2/venues/"+venue.getVenueID()+"/hours?client_id="+CLIENT_ID+"&client_secret="+CLIENT_SECRET+"&v=20130815";

                URL url = new URL((urlString));
                // Log the request without the credentials
                Log.e("urlSearch", "https://api.foursquare.com/v2/venues/"+venue.getVenueID()+"/hours");
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Do normal input or output stream reading
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    String line;
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                }
                conn.disconnect();


            } catch (Exception e) {

                e.printStackTrace();
            }


            return null;

        }
        @Override
        protected void onPostExecute(Void result) {


            Log.e("times", response);

            ArrayList<String> frames=new ArrayList<>();
            ArrayList<String> times=new ArrayList<>();


            try {
                // Follows response.hours.timeframes; each timeframe lists the days it covers and
                // one or more open ranges.
                JSONArray timesJsonArray=new JSONObject(response).getJSONObject("response").getJSONObject("hours").getJSONArray("timeframes");

                // Each entry is "<day>#<start> - <end>"
                for(int oneTime=0;oneTime<timesJsonArray.length();oneTime++){

                    for (int day=0;day<timesJsonArray.getJSONObject(oneTime).getJSONArray("days").length();day++){

                        // Pairs every day of a timeframe with every one of its ranges. For
                        // example, days [1,2] with one range whose start is 0900 and end is 1700
                        // give "1#0900 - 1700" and "2#0900 - 1700".
                        for(int openRange=0; openRange<timesJsonArray.getJSONObject(oneTime).getJSONArray("open").length(); openRange++ ){


                            times.add(String.valueOf(timesJsonArray.getJSONObject(oneTime).getJSONArray("days").getInt(day))+"#"+timesJsonArray.getJSONObject(oneTime).getJSONArray("open").getJSONObject(openRange).getString("start")+" - "+timesJsonArray.getJSONObject(oneTime).getJSONArray("open").getJSONObject(openRange).getString("end"));


                        }
                    }


                }



                for(int i=0;i<times.size();i++){

                    Log.e(String.valueOf(i), times.get(i));
                }

                // The part before # selects the row, from 1 for hours1 to 7 for hours7, and the
                // part after it becomes the text. When a day has several entries, each later one
                // overwrites the earlier, so the row keeps the last range. Any other day number is
                // skipped.
                for(int n=0;n<times.size();n++){

                    if(times.get(n).split("#")[0].equals("1")){
                        hours1.setText(times.get(n).split("#")[1]);
                    }

                    else if(times.get(n).split("#")[0].equals("2")){
                        hours2.setText(times.get(n).split("#")[1]);
                    }

                    else if(times.get(n).split("#")[0].equals("3")){
                        hours3.setText(times.get(n).split("#")[1]);
                    }

                    else if(times.get(n).split("#")[0].equals("4")){
                        hours4.setText(times.get(n).split("#")[1]);
                    }

                    else if(times.get(n).split("#")[0].equals("5")){
                        hours5.setText(times.get(n).split("#")[1]);
                    }

                    else if(times.get(n).split("#")[0].equals("6")){
                        hours6.setText(times.get(n).split("#")[1]);
                    }

                    else if(times.get(n).split("#")[0].equals("7")){
                        hours7.setText(times.get(n).split("#")[1]);
                    }


                }


            }
            catch (Exception e){
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance uses the device's default time zone, so this is the local day.
            // Monday colours hours1 and Sunday colours hours7, the same numbering the row loop
            // gives to days 1 and 7.
            final int DAY_OF_WEEK = calendar.get(Calendar.DAY_OF_WEEK);

            // The user may have left the screen before the hours arrived
            if(!isAdded()) return;

            // Highlight today's row
            if(Calendar.MONDAY == DAY_OF_WEEK) {
                mon.setTextColor(getResources().getColor(R.color.color_green));
                hours1.setTextColor(getResources().getColor(R.color.color_green));
            }
            else if(Calendar.SUNDAY == DAY_OF_WEEK) {
                sun.setTextColor(getResources().getColor(R.color.color_green));
                hours7.setTextColor(getResources().getColor(R.color.color_green));

            }
            else if(Calendar.TUESDAY == DAY_OF_WEEK) {
                tues.setTextColor(getResources().getColor(R.color.color_green));
                hours2.setTextColor(getResources().getColor(R.color.color_green));

            }
            else if(Calendar.WEDNESDAY == DAY_OF_WEEK) {
                wed.setTextColor(getResources().getColor(R.color.color_green));
                hours3.setTextColor(getResources().getColor(R.color.color_green));

            }
            else if(Calendar.THURSDAY == DAY_OF_WEEK) {
                thur.setTextColor(getResources().getColor(R.color.color_green));
                hours4.setTextColor(getResources().getColor(R.color.color_green));

            }
            else if(Calendar.FRIDAY == DAY_OF_WEEK) {
                frid.setTextColor(getResources().getColor(R.color.color_green));
                hours5.setTextColor(getResources().getColor(R.color.color_green));

            }
            else if(Calendar.SATURDAY == DAY_OF_WEEK) {
                sat.setTextColor(getResources().getColor(R.color.color_green));
                hours6.setTextColor(getResources().getColor(R.color.color_green));

            }


            super.onPostExecute(result);

        }
    }



}
