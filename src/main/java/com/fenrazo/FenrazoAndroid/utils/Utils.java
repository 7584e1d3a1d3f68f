/*
 * Static helpers for map bounds, navigation, distance to the user, time-of-day labels, date
 * parsing, dialogs and weekday opening hours. The distance methods read the user's position from
 * the FenrazoLocationManager singleton and return a fallback value when it has none. The
 * time-of-day methods go through getHourFromString, which places a clock time on today's date
 * before comparing it with now. The date methods parse "yyyy-MM-dd" strings and return null or -1
 * on failure. The class keeps no mutable state, so calls can come in any order.
 */
package com.fenrazo.FenrazoAndroid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.FenrazoApplication;
import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.models.Theme;
import com.fenrazo.FenrazoAndroid.models.Timespan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Utils {

    private static final String THEME_DATE_PATTERN = "yyyy-MM-dd";
    private static final String HOURS_FORMAT = "HH:mm:ss";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Starting offset, in degrees, for each search in boundsWithCenterAndLatLngDistance.
     */
    private static final double ASSUMED_INIT_LATLNG_DIFF = 1.0;
    /**
     * A search stops once the measured distance is within 1% of its target.
     */
    private static final float ACCURACY = 0.01f;

    /**
     * Unit factors that turn minutes into milliseconds, for example 15 * 60 * 1000 = 900,000.
     */
    public static final int ONE_MINUTE_IN_SECONDS = 60;
    public static final int ONE_HOUR_IN_MINUTE = 60;
    public static final int ONE_DAY_IN_HOUR = 24;

    /**
     * Keys of the map built by getTimes.
     */
    public static final String MONDAY = "MONDAY";
    public static final String TUESDAY = "TUESDAY";
    public static final String WEDNESDAY = "WEDNESDAY";
    public static final String THURSDAY = "THURSDAY";
    public static final String FRIDAY = "FRIDAY";
    public static final String SATURDAY = "SATURDAY";
    public static final String SUNDAY = "SUNDAY";

    /**
     * Get device screen width
     *
     * @param context used to read the display metrics
     * @return int screen width
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Calculates a LatLngBounds containing the points that are half of the given
     * distances north, south, west, and east of the given latLng.
     */
    public static LatLngBounds boundsWithCenterAndLatLngDistance(LatLng latLng, float latDistanceInMeters, float lngDistanceInMeters) {
        // Each direction finds a degree offset whose geodesic distance from the center matches the
        // target. While the measured distance falls short before any overshoot, the offset doubles
        // and the short value becomes the lower bound. After an overshoot, the offset moves
        // halfway back toward that bound. A later short result moves it up by half its gap to the
        // bound, and the current offset becomes the new bound. The exit test uses the distance
        // measured before that last adjustment, so the returned offset is one step past the last
        // measured one.
        boolean foundMax = false;
        double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
        double minLatLngDiff = 0;
        // Only half the span is searched because the bounds reach that far on each side of the
        // center. For example, 100 km wide gives 50 km each way. At the equator the search
        // measures 1.0° (about 111 km), 0.5°, 0.25°, 0.375°, 0.4375°, 0.46875° and 0.453125°
        // (about 50.3 km, within 1%).
        float distanceInMeters = lngDistanceInMeters / 2;

        LatLngBounds.Builder builder = LatLngBounds.builder();
        float[] result = new float[1];

        //Longitudes
        do {
            Location.distanceBetween(latLng.latitude, latLng.longitude,
                    latLng.latitude, latLng.longitude + assumedLatLngDiff, result);
            if (result[0] - distanceInMeters < 0) {
                if (!foundMax) {
                    minLatLngDiff = assumedLatLngDiff;
                    assumedLatLngDiff *= 2;
                } else {
                    double tmp = assumedLatLngDiff;
                    assumedLatLngDiff += (assumedLatLngDiff - minLatLngDiff) / 2;
                    minLatLngDiff = tmp;
                }
            } else {
                assumedLatLngDiff -= (assumedLatLngDiff - minLatLngDiff) / 2;
                foundMax = true;
            }
        } while (Math.abs(result[0] - distanceInMeters) > ACCURACY * distanceInMeters);
        LatLng east = new LatLng(latLng.latitude, latLng.longitude + assumedLatLngDiff);
        builder.include(east);

        // West mirrors the east offset, since at a fixed latitude the distance is the same either
        // way.
        LatLng west = new LatLng(latLng.latitude, latLng.longitude - assumedLatLngDiff);
        builder.include(west);


        //Latitudes
        foundMax = false;
        minLatLngDiff = 0.0d;
        assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
        distanceInMeters = latDistanceInMeters / 2;

        do {
            Location.distanceBetween(latLng.latitude, latLng.longitude,
                    latLng.latitude + assumedLatLngDiff, latLng.longitude, result);
            if (result[0] - distanceInMeters < 0) {
                if (!foundMax) {
                    minLatLngDiff = assumedLatLngDiff;
                    assumedLatLngDiff *= 2;
                } else {
                    double tmp = assumedLatLngDiff;
                    assumedLatLngDiff += (assumedLatLngDiff - minLatLngDiff) / 2;
                    minLatLngDiff = tmp;
                }
            } else {
                assumedLatLngDiff -= (assumedLatLngDiff - minLatLngDiff) / 2;
                foundMax = true;
            }
        } while (Math.abs(result[0] - distanceInMeters) > ACCURACY * distanceInMeters);
        LatLng north = new LatLng(latLng.latitude + assumedLatLngDiff, latLng.longitude);
        builder.include(north);

        // South gets its own search instead of mirroring north, because meters per degree of
        // latitude vary with latitude on the ellipsoid used by Location.distanceBetween.
        foundMax = false;
        minLatLngDiff = 0.0d;
        assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
        do {
            Location.distanceBetween(latLng.latitude, latLng.longitude,
                    latLng.latitude - assumedLatLngDiff, latLng.longitude, result);
            if (result[0] - distanceInMeters < 0) {
                if (!foundMax) {
                    minLatLngDiff = assumedLatLngDiff;
                    assumedLatLngDiff *= 2;
                } else {
                    double tmp = assumedLatLngDiff;
                    assumedLatLngDiff += (assumedLatLngDiff - minLatLngDiff) / 2;
                    minLatLngDiff = tmp;
                }
            } else {
                assumedLatLngDiff -= (assumedLatLngDiff - minLatLngDiff) / 2;
                foundMax = true;
            }
        } while (Math.abs(result[0] - distanceInMeters) > ACCURACY * distanceInMeters);

        LatLng south = new LatLng(latLng.latitude - assumedLatLngDiff, latLng.longitude);
        builder.include(south);

        return builder.build();
    }

    /**
     * URLEncoder encodes the address as form data, so spaces become "+". If encoding throws, the
     * stack trace is printed and nothing opens.
     */
    public static void showNavigation(Context context, String address) {
        String query;
        try {
            query = URLEncoder.encode(address, "utf-8");
            // The "geo:0,0?q=" form asks a maps app to search for the query text instead of
            // showing fixed coordinates.
            Uri geoLocation = Uri.parse("geo:0,0?q=" + query);
            showNavigation(context, geoLocation);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void showNavigation(Context context, Uri geoLocation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(geoLocation);
        // If no installed activity handles the URI, the method returns silently instead of
        // throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Return the distance between the app user and the event
     *
     * @param event able to get{@link MarkerDetail} with coordinates.
     * @return the distance in Meter
     * If Location Manager is not ready will return {@link Integer#MAX_VALUE} (highest distance possible)
     */
    public static int getDistanceInMeter(Event event) {
        // A missing marker detail or an unknown user position both give Integer.MAX_VALUE, which
        // compares as farther than any real distance.
        MarkerDetail detail = event.getMarkerDetail();
        if (detail != null) {
            double lat = detail.getLat();
            double lng = detail.getLng();

            Location myLocation = FenrazoLocationManager.getInstance().getCurrentLocation();
            if (myLocation != null) {
                Location locationB = new Location("Entity");
                locationB.setLatitude(lat);
                locationB.setLongitude(lng);

                // The cast drops the fraction, so 152.9 m becomes 152.
                return (int) myLocation.distanceTo(locationB);
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Return the distance between the app user and the given coordinates
     *
     * @param lat latitude
     * @param lng longitude
     * @return formatted distance, or "-" if the current location is unknown
     */
    public static String getDistance(double lat, double lng) {
        String dist = "-";
        Location myLocation = FenrazoLocationManager.getInstance().getCurrentLocation();
        if (myLocation != null) {
            Location locationB = new Location("Entity");
            locationB.setLatitude(lat);
            locationB.setLongitude(lng);
            int intDist = (int) myLocation.distanceTo(locationB);
            // Integer division truncates: 2750 m shows "2km", while exactly 1000 m still shows
            // "1000 m". Only the meter form has a space before the unit.
            if (intDist > 1000) {
                dist = (intDist / 1000) + "km";
            } else {
                dist = intDist + " m";
            }
        }
        return dist;
    }

    /**
     * Declares ParseException, but a non-numeric or empty part of hourEnd surfaces as a
     * NumberFormatException from getHourFromString.
     */
    public static long getTimeLeft(int timeTeaser, String hourEnd) throws ParseException {
        long date = getHourFromString(hourEnd).getTime();
        long now = new Date().getTime();

        long diff = date - now;

        // The time is taken on today's date. The result is zeroed when it is zero or its magnitude
        // exceeds timeTeaser minutes; for example, a timeTeaser of 15 allows up to 900,000 ms.
        if (Math.abs(diff) <= 0 || Math.abs(diff) > timeTeaser * ONE_MINUTE_IN_SECONDS * 1000) {
            diff = 0;
        }

        return diff;
    }

    /**
     * Missing parts default to zero, so "14:30" becomes 14:30:00 today. Milliseconds keep the
     * current instant's value because they are never reset. A lenient Calendar rolls "25:00" over
     * to 01:00 tomorrow. Null input or an empty part throws.
     */
    private static Date getHourFromString(String strHour) {
        String[] splits = strHour.split(":");

        int hour = 0;
        int min = 0;
        int sec = 0;
        if (splits.length > 0) {
            hour = Integer.valueOf(splits[0]);
        }

        if (splits.length > 1) {
            min = Integer.valueOf(splits[1]);
        }

        if (splits.length > 2) {
            sec = Integer.valueOf(splits[2]);
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);

        return cal.getTime();
    }

    /**
     * An empty startTime clears the text but still reaches the parse, which then throws and clears
     * it again in the catch.
     */
    public static void configureTeaser(TextView txtOfferTeaser, int timeTeaser, String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            txtOfferTeaser.setText(null);
        }
        //Start Date & Time
        Date now = new Date();
        try {
            Date startDate = getHourFromString(startTime);

            // The label is written only when the start is in the future and within the window. For
            // example, timeTeaser 30 gives 1,800,000 ms, and a start 20 minutes away (1,200,000
            // ms) qualifies. Otherwise the TextView keeps whatever text it had.
            if (startDate.after(now)) {
                long teaser = timeTeaser * ONE_MINUTE_IN_SECONDS * 1000;
                long diff = startDate.getTime() - now.getTime();
                if (diff <= teaser) {
                    FenrazoTextUtils.setMinLeft(R.string.number_of_min_before_start, txtOfferTeaser, Math.abs(diff));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            txtOfferTeaser.setText(null);
        }
    }

    /**
     * Same flow as configureTeaser, but with a fixed window of one hour (3,600,000 ms) before the
     * end time.
     */
    public static void configureEnd(TextView txtOfferEnd, String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            txtOfferEnd.setText(null);
        }

        Date now = new Date();
        try {
            Date endDate = getHourFromString(endTime);

            //max teaser 1h
            if (endDate.after(now)) {
                long teaser = ONE_HOUR_IN_MINUTE * ONE_MINUTE_IN_SECONDS * 1000;
                long diff = endDate.getTime() - now.getTime();
                if (diff <= teaser) {
                    FenrazoTextUtils.setMinLeft(R.string.number_of_min_before_end, txtOfferEnd, Math.abs(diff));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            txtOfferEnd.setText(null);
        }
    }

    /**
     * Unlike the teaser overload there is no window, so an end time already passed today gives a
     * negative result.
     */
    public static long getTimeLeft(String hourEnd) throws ParseException {
        long date = getHourFromString(hourEnd).getTime();
        long now = new Date().getTime();

        long diff = date - now;

        if (Math.abs(diff) <= 0) {
            diff = 0;
        }
        return diff;
    }

    /**
     * The string parses to midnight in the default time zone, and failure returns null. A new
     * formatter is built on each call, so no SimpleDateFormat instance is shared between calls.
     */
    public static Date dateFromString(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(THEME_DATE_PATTERN);
        Date resultDate = null;

        try {
            resultDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Returns null for an empty string, an unparseable string or a date not in the future. A null
     * argument throws.
     */
    public static String getDaysNumberFromEndDate(String strDate) {
        String result = null;

        if (!strDate.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(THEME_DATE_PATTERN);
                Date date = sdf.parse(strDate);
                long dateSec = date.getTime();
                long now = new Date().getTime();
                if (dateSec > now) {
                    long diff = dateSec - now;
                    // The remaining time is rendered by its largest unit, for example 3 days 5
                    // hours becomes the plural "days" text for 3.
                    result = formatDuration(diff);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Joins the parts as "yyyy-MM-dd HH:mm:ss", for example "2020-01-05" and "18:00:00". Any parse
     * failure returns null.
     */
    public static Date getDateFromString(String date, String hour) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date resultDate = null;
        try {
            resultDate = formatter.parse(date + " " + hour);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * A missing or unparseable start or end leads Date.after or Date.before to throw
     * NullPointerException, which is caught and gives false. Both bounds are exclusive, and the
     * end date is its midnight, so the theme stops being current as soon as its end day begins.
     */
    public static boolean isCurrentTheme(Theme theme) {
        boolean isCurrent = false;

        if (theme != null) {
            try {
                Date startDate = Utils.dateFromString(theme.getStart());
                Date endDate = Utils.dateFromString(theme.getEnd());

                Date now = new Date();
                if (now.after(startDate) && now.before(endDate)) {
                    isCurrent = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return isCurrent;
    }

    /**
     * Only the largest non-zero unit is shown. For example, 90 minutes gives hours = 1 and "1h".
     * Anything under a minute gives an empty string. The hours branch runs only when days is 0, so
     * it always shows fewer than 24.
     */
    private static String formatDuration(long duration) {
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        final StringBuilder strBuilder = new StringBuilder();
        if (days > 0) {
            strBuilder.append(FenrazoApplication.getAppContext().getResources().getQuantityString(R.plurals.days, (int) days, days));
        } else if (hours > 0) {
            strBuilder.append(String.format("%dh", hours));
        } else if (minutes > 0) {
            strBuilder.append(String.format(FenrazoApplication.getAppContext().getResources().getString(R.string.mins), minutes));
        }
        return strBuilder.toString();
    }

    /**
     * An empty title is left out. The listener handles the single neutral button, and show() both
     * builds and displays the dialog.
     */
    public static void showDialog(Context context, final String title, final String content, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }

        alertDialogBuilder.setMessage(content);

        alertDialogBuilder.setNeutralButton(context.getString(R.string.ok), listener);

        alertDialogBuilder.show();
    }

    /**
     * Returns -1 when the string is empty, unparseable or not in the future. Days are truncated,
     * so a start 30 hours away gives 1 and one 10 hours away gives 0.
     */
    public static int getDaysBeforeThemeStart(String startDate) {
        int daysBefore = -1;

        if (!startDate.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(THEME_DATE_PATTERN);
                Date date = sdf.parse(startDate);

                long dateSec = date.getTime();
                long now = new Date().getTime();
                if (dateSec > now) {
                    long diff = dateSec - now;
                    daysBefore = (int) TimeUnit.MILLISECONDS.toDays(diff);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return daysBefore;
    }

    /**
     * Timespans with a missing time, or a start or end of "00:00:00", are skipped. Each remaining
     * span goes to the first weekday flag that is true, checked from Monday to Sunday. Several
     * spans for the same day are appended, each with a leading space. The LinkedHashMap keeps days
     * in the order they first appear, not calendar order.
     */
    public static Map<String, String> getTimes(List<Timespan> timespans) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Timespan timespan : timespans) {
            String timeStart = timespan.getTimeStart();
            String timeEnd = timespan.getTimeEnd();

            if (TextUtils.isEmpty(timeStart) || TextUtils.isEmpty(timeEnd) || timeStart.equalsIgnoreCase("00:00:00") || timeEnd.equalsIgnoreCase("00:00:00"))
                continue;

            String strHours = " " + FenrazoTextUtils.getHoursText(timeStart, timeEnd);

            if (timespan.isMonday()) {
                result.put(MONDAY, (result.containsKey(MONDAY) ? result.get(MONDAY) : "") + strHours);
            } else if (timespan.isTuesday()) {
                result.put(TUESDAY, (result.containsKey(TUESDAY) ? result.get(TUESDAY) : "") + strHours);
            } else if (timespan.isWednesday()) {
                result.put(WEDNESDAY, (result.containsKey(WEDNESDAY) ? result.get(WEDNESDAY) : "") + strHours);
            } else if (timespan.isThursday()) {
                result.put(THURSDAY, (result.containsKey(THURSDAY) ? result.get(THURSDAY) : "") + strHours);
            } else if (timespan.isFriday()) {
                result.put(FRIDAY, (result.containsKey(FRIDAY) ? result.get(FRIDAY) : "") + strHours);
            } else if (timespan.isSaturday()) {
                result.put(SATURDAY, (result.containsKey(SATURDAY) ? result.get(SATURDAY) : "") + strHours);
            } else if (timespan.isSunday()) {
                result.put(SUNDAY, (result.containsKey(SUNDAY) ? result.get(SUNDAY) : "") + strHours);
            }
        }

        return result;
    }

}
