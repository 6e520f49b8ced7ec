/*
 * Holds the data shown for one venue and orders venues by distance. Text fields start empty rather
 * than null, so a freshly created model can be shown before any detail is filled in. The booleans
 * start false, and status counts only once gotStatus is set.
 */
package com.ixmera.shopen;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One venue of a listing, filled from the search and completed by the detail requests.
 */
public class ResultModel implements Comparable<ResultModel>, Serializable {
    private String venueName = "";
    private String address = "";
    private String distance = "";
    private String venueID = "";
    /**
     * "--" is what a row's time shows until a time is set; the tests wait for it to change to know
     * that details arrived.
     */
    private String time = "--";
    private String location = "";
    private String phone_number = "";
    private String facebook = "";
    private String twitter = "";
    private String webPage = "";
    // 999 means no rating is known
    private int rating = 999;
    /**
     * status is read only together with gotStatus: with gotStatus false, a row shows "No data"
     * whatever status holds.
     */
    private boolean status;
    private boolean gotStatus;
    private boolean hasDetails;

    public ArrayList<String> frames = new ArrayList<>();
    public ArrayList<String> times = new ArrayList<>();

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVenueID() {
        return venueID;
    }

    public void setVenueID(String venueID) {
        this.venueID = venueID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWebPage() {
        return webPage;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getGotStatus() {
        return gotStatus;
    }

    public void setGotStatus(boolean gotStatus) {
        this.gotStatus = gotStatus;
    }

    public boolean getHasDetails() {
        return hasDetails;
    }

    public void setHasDetails(boolean hasDetails) {
        this.hasDetails = hasDetails;
    }

    // Nearest first; a venue without a distance goes last.
    @Override
    public int compareTo(ResultModel other) {
        // Two empty distances both map to Double.MAX_VALUE and so compare as equal, which keeps
        // their relative order in a stable sort.
        return Double.compare(kilometres(), other.kilometres());
    }

    // The distance reads "x.y km", with the decimal separator of the default locale.
    private double kilometres() {
        // An empty distance maps to Double.MAX_VALUE, so it sorts after every real distance.
        if (distance.isEmpty()) {
            return Double.MAX_VALUE;
        }
        // Takes the text before the first space and turns a comma into a dot, so "2,5 km" becomes
        // 2.5. Text that is not a number in that position throws NumberFormatException, which
        // aborts the sort.
        return Double.parseDouble(distance.split(" ")[0].replace(',', '.'));
    }
}
