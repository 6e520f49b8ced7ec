/*
 * Lists venues near MainActivity.userLocation from the Foursquare API and fills in details for the
 * rows on screen through three chained kinds of background request. GetInfos runs a venue search,
 * fills the shared items list, sorts it and binds it to the ListView through CustomAdapter. One
 * second later getDetails starts a GetMoreInfos for each visible row, which writes hours, rating,
 * contact data and coordinates into that row's ResultModel and may start a GetTimeNeeded that asks
 * the Google Directions API for a travel duration. Each stage writes into items by row index,
 * rebuilds the adapter and scrolls back to jList; the load-more button and the scroll listener
 * move detail loading forward, and onStop cancels the detail and travel-time tasks.
 */
package com.ixmera.shopen;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The client id and secret are appended to every Foursquare request URL built below, and the
     * secret is replaced by "***" before any URL is logged.
     */
    static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
    /**
     * Sent as the key parameter of each Google Directions request made by GetTimeNeeded.
     */
    static final String GOOGLE_KEY = "YOUR_GOOGLE_API_KEY";

    /**
     * In explore mode this holds a category label such as "Food"; in search mode it holds the
     * encoded query with a categoryId parameter appended, and it becomes queryS.
     */
    private String mParam1;
    private String mParam2;
    ListView list;
    CustomAdapter adapter;
    SearchView searchView;
    String queryS;
    int totalCount;
    /**
     * The shared row model: GetInfos appends to it, and GetMoreInfos and GetTimeNeeded update
     * entries by the row index they were started with, so its order must not change while those
     * tasks run.
     */
    ArrayList<ResultModel> items = new ArrayList<>();
    int itemsTracker = 0;
    FancyButton loadMore;
    int visibleListView = 0;
    int firstItem = 0;
    ArrayList<ResultModel> results = new ArrayList<>();
    /**
     * Row to scroll back to after every adapter rebuild, set when the load-more button is pressed;
     * it stays 0 until then, so rebuilds jump to the top.
     */
    int jList = 0;
    ArrayList<AsyncTask> firstRequests = new ArrayList<>();
    /**
     * These tasks, and those in thirdRequests, are kept only so that onStop can cancel them.
     */
    ArrayList<AsyncTask> secondRequsts = new ArrayList<>();
    ArrayList<AsyncTask> thirdRequests = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    public ListingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListingFragment.
     */
    public static ListingFragment newInstance(String param1, String param2) {
        // onCreateView calls equals on both arguments, so the fragment must be created here with
        // non-null values.
        ListingFragment fragment = new ListingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    String urlStringInfos = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listing, container, false);
        // GetInfos copies queryS in onPreExecute and builds its search URL from it.
        queryS = mParam1;
        list = view.findViewById(R.id.listView);

        // The fragment instance survives being replaced onto the back stack and GetInfos appends
        // to items, so without this clear, returning to this fragment would show every venue
        // twice.
        items.clear();
        Log.e("asdf", "asdf");


        loadMore = view.findViewById(R.id.loadMoreButton);

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Jumps to the last row now visible, so that after the delay the visible range,
                // and with it the rows getDetails requests, starts where the old page ended.
                jList = list.getLastVisiblePosition();
                list.setSelection(jList);
                // Only onFinish does work: it runs one second later on the main thread, after the
                // list has moved to jList, and reads the new visible range.
                new CountDownTimer(1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        getDetails(items);

                    }
                }.start();


            }
        });


        searchView = view.findViewById(R.id.searchView2);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Kept between submits and only overwritten on a match, so a label outside the three
            // below reuses the previous value, or stays empty on the first submit.
            String catID = "";

            @Override
            public boolean onQueryTextSubmit(String s) {
                // On a fragment opened by a search, mParam1 holds the query with a categoryId
                // appended, so none of these match.
                if (mParam1.equals("Food")) {
                    catID = "4d4b7105d754a06374d81259";
                } else if (mParam1.equals("Gas Station")) {
                    catID = "4bf58dd8d48988d113951735";
                } else if (mParam1.equals("Coffee Shop")) {
                    catID = "4bf58dd8d48988d1e0931735";
                }

                // Opens a new instance in search mode with the encoded query and category; because
                // of addToBackStack, Back brings this list back and its onCreateView runs again.
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.container, ListingFragment.newInstance(Uri.encode(searchView.getQuery().toString()) + "&categoryId=" + catID, "search")).addToBackStack("tag").commit();
                // Returning false leaves SearchView to run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // When the search text is cleared, the list is rebuilt from items with an empty
                // string in place of the query.
                if (s.length() < 1) {
                    if (!items.isEmpty()) {
                        adapter = new CustomAdapter(getActivity(), items, getResources(), "");
                        list.setAdapter(adapter);

                    }
                }
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view restores the list the same way as clearing its text.
                if (!items.isEmpty()) {
                    adapter = new CustomAdapter(getActivity(), items, getResources(), "");
                    list.setAdapter(adapter);
                }
                return false;
            }
        });


        // The title bar belongs to the activity, not to this fragment's view, so it is looked up
        // through getActivity and made visible.
        View v = getActivity().findViewById(R.id.topLayout);
        v.setVisibility(View.VISIBLE);

        if (mParam2.equals("explore")) {
            // The explore endpoint takes mParam1 as the section and sorts by distance; the title
            // shows the matching label for the three known sections and is left unchanged for any
            // other.
            urlStringInfos = "https://api.foursquare.com/v2/venues/explore?client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + "&v=20130815&sortByDistance=1&ll=" + MainActivity.userLocation + "&section=" + mParam1;
            if (mParam1.equals("Food")) {
                ((TextView) v.findViewById(R.id.textViewTitle)).setText(getResources().getString(R.string.resturants));
            } else if (mParam1.equals("Coffee Shop")) {
                ((TextView) v.findViewById(R.id.textViewTitle)).setText(getResources().getString(R.string.coffee_shops));
            } else if (mParam1.equals("Gas Station")) {
                ((TextView) v.findViewById(R.id.textViewTitle)).setText(getResources().getString(R.string.gas_stations));
            }
        } else {
            // Any mode other than "explore" uses the search endpoint with mParam1 as the query.
            urlStringInfos = "https://api.foursquare.com/v2/venues/search?client_id=" + CLIENT_ID + "&client_secret=" +
                    CLIENT_SECRET + "&v=20130815&ll=" + MainActivity.userLocation + "&query=" + mParam1;

            ((TextView) v.findViewById(R.id.textViewTitle)).setText("Listing");
        }


        // GetInfos sends its own search request using queryS, which starts the whole chain of
        // loading.
        new GetInfos().execute();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing unless an activity has set mListener; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        // The profile image in the activity's header is shown only when the "logged" setting is
        // true, and clicking it opens the navigation drawer.
        if (MainActivity.userSettings.getBoolean("logged", false)) {
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setImageBitmap(MainActivity.profileBitmap);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setBorderWidth(0);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setVisibility(View.VISIBLE);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment.mDrawerLayout.openDrawer(NavigationDrawerFragment.mFragmentContainerView);
                }
            });
        } else {
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setVisibility(View.GONE);
        }
        super.onStart();
    }

    public void getDetails(ArrayList<ResultModel> items) {
        // Covers the rows from the first to the last visible position, both included; for example,
        // rows 3 to 9 start seven tasks with indexes "3" to "9".
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            String[] params = {items.get(i).getVenueID(), String.valueOf(i)};
            // SERIAL_EXECUTOR runs these requests one at a time in the order they were added, and
            // each task carries its row index as a string so onPostExecute can update the right
            // item.
            secondRequsts.add(new GetMoreInfos().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params));
        }

    }

    public void getTimes(ArrayList<ResultModel> items) {

    }

    public class GetTimeNeeded extends AsyncTask<String, Void, Void> {

        String userLocation = "";
        String response = "";
        String venueLocation = "";
        String index = "";

        @Override
        protected void onPreExecute() {
            // The user location is read on the main thread before the background work starts;
            // strings passes the venue "lat,lng" and the row index.
            userLocation = MainActivity.userLocation;
            venueLocation = "";
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            venueLocation = strings[0];
            index = strings[1];
            String urlString = "";
            URL url;
            HttpURLConnection conn;

            try {
                // The origin and destination are both "lat,lng" pairs; the duration text comes
                // from the first leg of the first route.
                urlString = "https://maps.googleapis.com/maps/api/directions/json?" +
                        "origin=" + userLocation +
                        "&destination=" + venueLocation +
                        "&key=" + GOOGLE_KEY;

                url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                // Lines are joined without separators, which the JSON parser does not need; on any
                // status other than 200, response stays empty and parsing fails below, so the item
                // keeps its old time.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                    String temp;

                    while ((temp = br.readLine()) != null) {
                        response += temp;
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
        protected void onPostExecute(Void aVoid) {
            // index is set in doInBackground, which has finished before onPostExecute runs on the
            // main thread.
            int i = Integer.parseInt(index);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("routes");
                // getJSONObject(0) throws if there are no routes, which skips setTime.
                String durationString = jsonArray.getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text");

                items.get(i).setTime(durationString);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept in its own try so the list is rebuilt and returned to jList even when the
            // duration could not be parsed.
            try {

                adapter = new CustomAdapter(getActivity(), items, getResources(), queryS);
                list.setAdapter(adapter);
                list.setSelection(jList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onStop() {
        // Cancelled tasks skip onPostExecute, so no task writes into items or rebuilds the adapter
        // after the fragment has stopped.
        for (int i = 0; i < secondRequsts.size(); i++) {
            try {
                secondRequsts.get(i).cancel(true);
            } catch (Exception e) {

            }
        }
        for (int i = 0; i < thirdRequests.size(); i++) {
            try {
                thirdRequests.get(i).cancel(true);
            } catch (Exception e) {

            }
        }
        super.onStop();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    public class GetMoreInfos extends AsyncTask<String, Void, Void> {
        String response = "";
        String index = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... mParams) {

            // mParams holds the Foursquare venue id and then the row index.
            index = mParams[1];

            String urlString = "";
            URL url = null;
            HttpURLConnection conn = null;

            try {
                // venuePhotos=1 is passed so that photos are included with the venue details.
                urlString = "https://api.foursquare.com/v2/venues/" + mParams[0] + "?v=20130815&venuePhotos=1&client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET;
                url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // the client secret is masked before the URL is logged
                Log.e("urlString", urlString.replace(CLIENT_SECRET, "***"));


                // As in the other tasks, a status other than 200 leaves response empty, and the
                // JSON parse below throws and leaves the row unchanged.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                    String temp;

                    while ((temp = br.readLine()) != null) {
                        response += temp;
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
        protected void onPostExecute(Void aVoid) {

            // The row index from getDetails selects which entry of items receives the details.
            int i = Integer.parseInt(index);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // Every field read below comes from response.venue.
                jsonObject = jsonObject.getJSONObject("response");
                jsonObject = jsonObject.getJSONObject("venue");


                items.get(i).setHasDetails(true);
                items.get(i).setLocation(jsonObject.getJSONObject("location").getString("lat") + "," + jsonObject.getJSONObject("location").getString("lng"));

                if (jsonObject.has("rating")) {
                    // The rating is cut to an int, so 8.7 becomes 8.
                    items.get(i).setRating((int) jsonObject.getDouble("rating"));
                }
                if (jsonObject.has("hours")) {
                    // isOpen gives the open status; gotStatus records whether hours were present
                    // at all, and is false when they were not.
                    items.get(i).setStatus(jsonObject.getJSONObject("hours").getBoolean("isOpen"));
                    items.get(i).setGotStatus(true);
                    if (jsonObject.getJSONObject("hours").has("timeframes")) {
                        Log.e("venueTime", items.get(i).getVenueName());
                        // Days and open times are added independently, so frames and times can
                        // differ in length when a timeframe lacks one of them. A refetch replaces them.
                        items.get(i).frames.clear();
                        items.get(i).times.clear();
                        for (int j = 0; j < jsonObject.getJSONObject("hours").getJSONArray("timeframes").length(); j++) {
                            if (jsonObject.getJSONObject("hours").getJSONArray("timeframes").getJSONObject(j).has("days")) {
                                items.get(i).frames.add(jsonObject.getJSONObject("hours").getJSONArray("timeframes").getJSONObject(j).getString("days"));
                            }
                            if (jsonObject.getJSONObject("hours").getJSONArray("timeframes").getJSONObject(j).has("open")) {
                                items.get(i).times.add(jsonObject.getJSONObject("hours").getJSONArray("timeframes").getJSONObject(j).getString("open"));
                            }
                        }
                    }
                } else {
                    items.get(i).setGotStatus(false);
                }
                // The contact object is read without a has check, so a venue without one throws
                // here and skips the rest, including the adapter rebuild.
                if (jsonObject.getJSONObject("contact").has("phone")) {
                    items.get(i).setPhone_number(jsonObject.getJSONObject("contact").getString("phone"));
                }
                if (jsonObject.getJSONObject("contact").has("facebookUsername")) {
                    items.get(i).setFacebook(jsonObject.getJSONObject("contact").getString("facebookUsername"));
                }
                if (jsonObject.getJSONObject("contact").has("twitter")) {
                    items.get(i).setTwitter(jsonObject.getJSONObject("contact").getString("twitter"));
                }
                // Each of these fields is optional and is set only when present, so an earlier
                // value on the item is kept otherwise.
                if (jsonObject.has("url")) {
                    items.get(i).setWebPage(jsonObject.getString("url"));
                }


                try {

                    // The adapter is rebuilt after every detail response and the list returned to
                    // jList, so rows fill in one by one as the serial requests finish.
                    adapter = new CustomAdapter(getActivity(), items, getResources(), queryS);
                    list.setAdapter(adapter);
                    list.setSelection(jList);

                    // Only an item whose time text contains "--" gets a directions request, using
                    // the "lat,lng" location set above.
                    if (items.get(i).getTime().contains("--")) {
                        String[] params = {items.get(i).getLocation(), String.valueOf(i)};
                        thirdRequests.add(new GetTimeNeeded().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            super.onPostExecute(aVoid);
        }
    }


    public class GetInfos extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String response = "";
        String query;
        String userLocation;

        @Override
        protected void onPreExecute() {
            // The dialog uses the fragment's context and is dismissed first thing in
            // onPostExecute.
            progressDialog = ProgressDialog.show(getContext(), "", "loading...");
            // query and userLocation are copied on the main thread so doInBackground reads fixed
            // values.
            query = queryS;
            userLocation = MainActivity.userLocation;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String urlString = "";
            URL url = null;
            HttpURLConnection conn = null;

            try {
                // The search endpoint is always used here, with the query captured in
                // onPreExecute.
                urlString = "https://api.foursquare.com/v2/venues/search?client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + "&v=20130815&ll=" + userLocation + "&query=" + query;
                url = new URL(urlString);
                // the client secret is masked before the URL is logged
                Log.e("urlSearch", urlString.replace(CLIENT_SECRET, "***"));

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                    String temp;

                    while ((temp = br.readLine()) != null) {
                        response += temp;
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
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            try {
                // If the request failed, response is empty and this throws, which skips the rows,
                // the "No Results" toast and the detail loading, but the scroll listener below is
                // still attached.
                JSONObject jsonObject = new JSONObject(response);
                jsonObject = jsonObject.getJSONObject("response");
                JSONArray jsonArray = jsonObject.getJSONArray("venues");
                int count = jsonArray.length();
                // Holds the number of venues in the latest response, including any whose row
                // failed to parse.
                totalCount = count;
                for (int i = 0; i < count; i++) {
                    try {
                        ResultModel resultModel = new ResultModel();
                        // A name containing "(" is cut before its first "(", so "Cafe Luna
                        // (Downtown)" becomes "Cafe Luna " with the trailing space kept.
                        if (jsonArray.getJSONObject(i).getString("name").contains("(")) {
                            resultModel.setVenueName(jsonArray.getJSONObject(i).getString("name").substring(0, jsonArray.getJSONObject(i).getString("name").indexOf("(")));
                        } else {
                            resultModel.setVenueName(jsonArray.getJSONObject(i).getString("name"));
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("location").has("address")) {
                            resultModel.setAddress(jsonArray.getJSONObject(i).getJSONObject("location").getString("address"));
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("location").has("distance")) {
                            // The distance is treated as metres and shown in kilometres to one
                            // decimal place: 1234 becomes "1.2 km".
                            resultModel.setDistance(String.format("%.1f", (double) jsonArray.getJSONObject(i).getJSONObject("location").getInt("distance") / 1000) + " km");
                        }
                        resultModel.setVenueID(jsonArray.getJSONObject(i).getString("id"));
                        items.add(resultModel);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Rows that fail to parse are skipped by the inner catch, so count can be non-zero
                // even if fewer rows were added.
                if (count != 0) {

                    // Sorting uses ResultModel's own ordering, and it happens before any detail
                    // task is started with a row index.
                    Collections.sort(items);

                    adapter = new CustomAdapter(getActivity(), items, getResources(), query);
                    list.setAdapter(adapter);

                    // The load-more button is disabled when there are fewer items than the last
                    // visible position, and enabled otherwise.
                    if (items.size() < list.getLastVisiblePosition()) {
                        loadMore.setEnabled(false);
                    } else {
                        loadMore.setEnabled(true);
                    }

                    // After one second on the main thread, details are requested for the rows then
                    // on screen, as the load-more button also does.
                    new CountDownTimer(1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            getDetails(items);

                        }
                    }.start();

                } else {
                    // Shown only when the response parsed and held zero venues.
                    Toast.makeText(getContext(), "No Results found", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Uses the hasDetails flag that GetMoreInfos sets on each row, so how far the user can
            // scroll depends on which rows have their details loaded.
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    if (!items.isEmpty()) {
                        // The visible range is rows i to i+i1-1. When it reaches the end of the
                        // list the last row is checked; otherwise the row just below the range is
                        // checked. For example, i=5 and i1=4 check row 9 if there are 20 items,
                        // and row 8 if there are 9. If that row has no details yet, the list snaps
                        // back to the first visible row, so scrolling cannot run ahead of the
                        // loaded details.
                        if ((i + i1) == items.size()) {
                            if (!items.get((i + i1 - 1)).getHasDetails()) {
                                list.setSelection(i);
                            }
                        } else {
                            if (!items.get((i + i1)).getHasDetails()) {
                                list.setSelection(i);
                            }

                        }

                    }
                }
            });

            super.onPostExecute(aVoid);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
