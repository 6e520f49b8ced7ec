/*
 * Shows the signed-in home screen, with a search field and the user's profile picture, and
 * switches the host activity's shared views to match: the button bar, the top bar, the
 * activity-level profile image and the main layout. Both onCreateView and onStart launch
 * GetProfileTask. It reads the stored email from MainActivity.userSettings and fetches profile
 * JSON over HTTP on a background thread. Back on the UI thread, it decodes the base64 picture into
 * the static MainActivity.profileBitmap and builds the navigation drawer. A submitted search
 * replaces the container with a ListingFragment.
 */
package com.ixmera.shopen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AfterLoginFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    CircularImageView profileImageView;
    SearchView searchView;
    /**
     * The two strings travel in the fragment's argument Bundle so they survive re-creation by the
     * framework; onCreate reads them back.
     */
    public static AfterLoginFragment newInstance(String param1, String param2) {
        AfterLoginFragment fragment = new AfterLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AfterLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_after_login, container, false);
        searchView = (SearchView) view.findViewById(R.id.searchView);

        MainActivity.closeImageView.setVisibility(View.VISIBLE);

        profileImageView = (CircularImageView) view.findViewById(R.id.imageViewProfile);
        // Shows the bitmap cached by an earlier fetch at once, so a picture appears before the new
        // request finishes.
        if(MainActivity.profileBitmap != null)
        profileImageView.setImageBitmap(MainActivity.profileBitmap);
        
        profileImageView.setBorderWidth(0);


        // Both calls keep the search field expanded with its text box showing instead of collapsed
        // to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        // Starts a profile fetch; onStart starts another one too, so the first display runs two
        // requests.
        new GetProfileTask().execute();
        // search button listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The query is Uri-encoded and passed with the tag "search" to ListingFragment, and
            // the transaction goes on the back stack so Back returns here; returning false lets
            // SearchView also run its default submit handling.
            @Override
            public boolean onQueryTextSubmit(String query) {

                // go to listing fragment
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, ListingFragment
                        .newInstance(Uri.encode(searchView.getQuery().toString()), "search")).addToBackStack("tag").commit();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // These views belong to the host activity, not this fragment: the button bar is shown, the
        // top bar hidden, and the activity's profile image is shown with the cached bitmap only
        // when the "logged" setting is true, which defaults to false.
        View buttonsView = getActivity().findViewById(R.id.buttonsLayout);
        buttonsView.setVisibility(View.VISIBLE);
        View topLayout = getActivity().findViewById(R.id.topLayout);
        topLayout.setVisibility(View.GONE);
        if (MainActivity.userSettings.getBoolean("logged", false)) {
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setImageBitmap(MainActivity.profileBitmap);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setBorderWidth(0);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setVisibility(View.VISIBLE);
        } else {
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setVisibility(View.GONE);

        }
        LinearLayout mainView = (LinearLayout) getActivity().findViewById(R.id.mainView);
        // Width fills the parent and height wraps content, with a weight of 100 that the
        // LinearLayout parent uses when sharing leftover space among weighted children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100f);
        mainView.setVisibility(View.VISIBLE);
        mainView.setLayoutParams(lp);

        // hide action bar
        getActivity().getActionBar().hide();

        return view;
    }

    /**
     * Forwards the uri only when a listener is set; after onDetach it is null and the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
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
        // Repeats the logged check on every start, so the activity's image follows a login change
        // made while this fragment was stopped.
        if (MainActivity.userSettings.getBoolean("logged", false)) {
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setImageBitmap(MainActivity.profileBitmap);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setBorderWidth(0);
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setVisibility(View.VISIBLE);
        } else {
            ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setVisibility(View.GONE);
        }
        // Clearing the shared bitmap and the activity image first keeps an older picture off
        // screen; the task below fills the fragment's picture again only if its fetch and parse
        // succeed.
        MainActivity.profileBitmap = null;
        ((CircularImageView) getActivity().findViewById(R.id.imageViewProfile)).setImageBitmap(MainActivity.profileBitmap);
        new GetProfileTask().execute();
        super.onStart();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inner class so it can reach profileImageView and getActivity(); an AsyncTask runs only once,
     * which is why each caller creates a new instance.
     */
    public class GetProfileTask extends AsyncTask<Void, Void, Void> {

        String email;
        String response = "";
        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background work starts.
            email = MainActivity.userSettings.getString("email","");

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String urlString = "";

            try {
                // The email is URL-encoded as UTF-8 so characters such as @ or + reach the query
                // string intact.
                urlString = "https://www.app-host.example/api/getUserProfileInfo.php?email=" + URLEncoder.encode(email, "UTF-8");
                // Make request
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                // Only a 200 reply fills response; any other code leaves it empty, so
                // onPostExecute fails to parse and changes nothing.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Server returned HTTP 200 OK
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // string.
                        response += line;

                    }
                    br.close();

                }
                conn.disconnect();
            } catch (Exception ex) {
                // Exception handling
                ex.printStackTrace();

            }
            // The result is handed over through the response field, which onPostExecute reads on
            // the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.e("response",response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                MainActivity.profileBitmap = null;

                // Expects a "result" array whose first object holds "profilePic"; a missing key,
                // an empty array or a non-JSON reply throws, jumping to the catch and skipping the
                // drawer setup below.
                String encodedString = jsonObject.getJSONArray("result").getJSONObject(0).getString("profilePic");
                byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not an image, which leaves the
                // view blank.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                MainActivity.profileBitmap = decodedByte;

                profileImageView.setImageBitmap(MainActivity.profileBitmap);
                // Tapping the picture opens the navigation drawer through
                // NavigationDrawerFragment's static fields.
                profileImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationDrawerFragment.mDrawerLayout.openDrawer(NavigationDrawerFragment.mFragmentContainerView);
                    }
                });
                // The drawer is set up and unlocked only after a successful parse, so a failed
                // fetch leaves it as it was.
                MainActivity.mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) getActivity().findViewById(R.id.drawer_layout));
                NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                ArrayList<DrawerItem> dataList = new ArrayList<DrawerItem>();
                // The first entry has no title and shows the userprofile drawable; Profile and
                // Logout follow in that order.
                dataList.add(new DrawerItem("",R.drawable.userprofile));
                dataList.add(new DrawerItem("Profile",0));
                dataList.add(new DrawerItem("Logout",0));
                NavigationDrawerFragment.mDrawerListView.setAdapter(new CustomDrawerAdapter(getActivity(),R.layout.custom_drawer_item, dataList));
            }
            catch (Exception exception){
                exception.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }

    }


}
