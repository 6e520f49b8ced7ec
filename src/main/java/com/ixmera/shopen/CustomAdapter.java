/*
 * Fills a list with one row per ResultModel from the list given to the constructor. Each row shows
 * venue name, address, time, distance, an open, closed or no-data status badge and up to five
 * stars from the rating. Tapping a row replaces the activity's container with a DetailFragment for
 * that model and adds it to the back stack, casting the activity passed in to FragmentActivity.
 */
package com.ixmera.shopen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ResultModel> data;
    /**
     * Static, so every adapter shares one inflater; each constructor call replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    public Resources res;
    ResultModel tempValues = null;
    int i = 0;
    String userSearch = "";

    // INITIALIZATION
    public CustomAdapter(Activity a, ArrayList<ResultModel> d, Resources resLocal, String query) {

        /********** Take passed values **********/
        activity = a;
        // The list is kept by reference and read on each getCount and getView call, so later
        // changes show once the list view refreshes.
        data = d;
        res = resLocal;
        userSearch = query;

        /***********  Layout inflater to call external xml layout () ***********/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // Size of the passed list
    public int getCount() {

        // The result equals the list size, and an empty list gives 0.
        if (data.size() <= 0)
            return 0;
        return data.size();
    }

    /**
     * Returns the position as an Integer, not the ResultModel at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * A new row is inflated on every call and convertView is not used, so each row's views are
     * looked up fresh and the holder is a local object not stored on the view.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi;
        ViewHolder holder = new ViewHolder();
        vi = inflater.inflate(R.layout.row_layout, null);

        // open the detail screen for the tapped row
        vi.setOnClickListener(new View.OnClickListener() {
            // The listener captured the final position and fetches that model from the list when
            // tapped, passing an empty first argument to DetailFragment.newInstance.
            @Override
            public void onClick(View arg0) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, DetailFragment.newInstance("", data.get(position))).addToBackStack("tag").commit();
            }
        });

        /****** View Holder Object to contain row_layout.xml file elements ******/
        holder = new ViewHolder();
        holder.Name = (TextView) vi.findViewById(R.id.textViewPlaceName);
        holder.Address = (TextView) vi.findViewById(R.id.textViewAddress);
        holder.Time = (TextView) vi.findViewById(R.id.textViewTime);
        holder.Distance = (TextView) vi.findViewById(R.id.textViewDistance);
        holder.Star1 = (ImageView) vi.findViewById(R.id.imageViewStar1);
        holder.Star2 = (ImageView) vi.findViewById(R.id.imageViewStar2);
        holder.Star3 = (ImageView) vi.findViewById(R.id.imageViewStar3);
        holder.Star4 = (ImageView) vi.findViewById(R.id.imageViewStar4);
        holder.Star5 = (ImageView) vi.findViewById(R.id.imageViewStar5);
        // Holds the dot drawable that the status branches below choose.
        holder.statusDotImageView = (ImageView) vi.findViewById(R.id.imageView9);
        holder.mainView = (LinearLayout) vi.findViewById(R.id.rowLayout);


        /************  Set Model values in Holder elements ***********/

        holder.Name.setText(data.get(position).getVenueName());
        holder.Address.setText(data.get(position).getAddress());
        holder.Time.setText(data.get(position).getTime());
        holder.Distance.setText(data.get(position).getDistance());
        // Status, textViewStatus and imageStatus form the badge; getGotStatus decides between the
        // open or closed look, picked by getStatus, and the no-data look.
        holder.Status = (LinearLayout) vi.findViewById(R.id.statusLayout);
        holder.textViewStatus = (TextView) vi.findViewById(R.id.textViewStatus);
        holder.imageStatus = (ImageView) vi.findViewById(R.id.imageViewStatus);
        /************  Set Model status in Status Layout ***********/
        // if there is status info
        if (data.get(position).getGotStatus()) {
            //open
            if (data.get(position).getStatus()) {
                holder.textViewStatus.setText(activity.getResources().getString(R.string.open));
                holder.imageStatus.setImageResource(R.drawable.check);
                holder.Status.setBackground(activity.getResources().getDrawable(R.drawable.rounded_back));
                holder.statusDotImageView.setImageResource(R.drawable.greedot);
            }

            // Closed
            else {
                holder.textViewStatus.setText(activity.getResources().getString(R.string.closed));
                holder.imageStatus.setImageResource(R.drawable.cross);
                holder.Status.setBackground(activity.getResources().getDrawable(R.drawable.rounded_close_back));
                holder.statusDotImageView.setImageResource(R.drawable.reddot);
            }
        }

        // There is no status info
        else {
            // Only the no-data case shrinks the text to 11 and hides the icon; the open and closed
            // branches leave both as inflated.
            holder.textViewStatus.setText(activity.getResources().getString(R.string.no_data));
            holder.textViewStatus.setTextSize(11);
            holder.imageStatus.setVisibility(View.GONE);
            holder.statusDotImageView.setImageResource(R.drawable.greydot);
            holder.Status.setBackground(activity.getResources().getDrawable(R.drawable.no_data));
        }

        /************  Set Model rating in stars ***********/
        try {
            // A rating of 999 skips the stars. Otherwise the rating is halved with integer
            // division, and only setVisibility(VISIBLE) is called. A rating of 7 gives 3 and shows
            // Star1 to Star3, while 0 to 3 give 0 or 1 and show only Star1. A rating of 10 or 11
            // shows all five, and 12 or more matches no case, so no star is made visible.
            if (data.get(position).getRating() != 999) {
                switch (data.get(position).getRating() / 2) {
                    case 0:
                        holder.Star1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.Star1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.Star1.setVisibility(View.VISIBLE);
                        holder.Star2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.Star1.setVisibility(View.VISIBLE);
                        holder.Star2.setVisibility(View.VISIBLE);
                        holder.Star3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.Star1.setVisibility(View.VISIBLE);
                        holder.Star2.setVisibility(View.VISIBLE);
                        holder.Star3.setVisibility(View.VISIBLE);
                        holder.Star4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.Star1.setVisibility(View.VISIBLE);
                        holder.Star2.setVisibility(View.VISIBLE);
                        holder.Star3.setVisibility(View.VISIBLE);
                        holder.Star4.setVisibility(View.VISIBLE);
                        holder.Star5.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs every position built, at error level under the tag "position".
        Log.e("position",String.valueOf(position));
        return vi;

    }

    /**
     * Holds one row's views; getView fills a fresh holder per call and does not keep it
     * afterwards.
     */
    public static class ViewHolder {

        public TextView Name, Address, Time, Distance, textViewStatus;
        public ImageView Star1, Star2, Star3, Star4, Star5, imageStatus, statusDotImageView;
        public LinearLayout Status;
        LinearLayout mainView;
    }
}
