/*
 * Each test calls one helper directly with crafted input rather than launching a screen. The only
 * shared state touched is the location manager's current fix, which the distance test sets.
 */
package com.fenrazo.FenrazoAndroid;

import android.location.Location;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.models.Timespan;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.utils.FenrazoTextUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the screens rest on: opening hours, distances, time left labels and next-page links.
 */
public class RulesTest extends AppTest {

    /**
     * Gson parses leniently here, so the single-quoted JSON with unquoted keys used below is
     * accepted.
     */
    private static Timespan span(String json) {
        return new Gson().fromJson(json, Timespan.class);
    }

    @Test
    public void openingHoursSkipMissingOrMidnightTimesAndJoinSpansOfOneDay() {
        // Tuesday's two spans join into one string. Monday's span that starts at midnight and its
        // span with no end are dropped. A span whose start equals its end shows the start alone,
        // and Sunday gets no entry.
        Map<String, String> times = Utils.getTimes(Arrays.asList(
                span("{time_start:'09:00:00',time_end:'12:00:00',tuesday:true}"),
                span("{time_start:'14:00:00',time_end:'19:00:00',tuesday:true}"),
                span("{time_start:'00:00:00',time_end:'12:00:00',monday:true}"),
                span("{time_start:'10:00:00',monday:true}"),
                span("{time_start:'18:00:00',time_end:'18:00:00',monday:true,sunday:true}")));
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("TUESDAY", " 09:00 - 12:00 14:00 - 19:00");
        expected.put("MONDAY", " 18:00");
        assertEquals(expected, times);
    }

    @Test
    public void distancesReadInMetresOrWholeKilometresAndADashWithoutLocation() {
        // Without a current location the distance is a dash.
        assertEquals("-", Utils.getDistance(48.8566, 2.3522));
        Location here = new Location("gps");
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        FenrazoLocationManager.getInstance().setCurrentLocation(here);
        // The same point gives 0 m. A point about 1.85 km away reads 1km, so kilometres are
        // truncated rather than rounded. A point 0.1 degree of latitude away, about 11.1 km, reads
        // 11km.
        assertEquals("0 m", Utils.getDistance(48.8566, 2.3522));
        assertEquals("1km", Utils.getDistance(48.8650, 2.3740));
        assertEquals("11km", Utils.getDistance(48.9566, 2.3522));
    }

    @Test
    public void timeLeftShowsMinutesThenHoursAndNothingUnderAMinute() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        // 45 minutes reads as minutes alone, 62 minutes splits into 1h2min, and 59 seconds clears
        // the label.
        FenrazoTextUtils.setMinLeft(R.string.number_of_min_before_end, label, 45 * 60000);
        assertEquals("Se termine dans 45min", label.getText().toString());
        FenrazoTextUtils.setMinLeft(R.string.number_of_min_before_end, label, 62 * 60000);
        assertEquals("Se termine dans 1h2min", label.getText().toString());
        FenrazoTextUtils.setMinLeft(R.string.number_of_min_before_end, label, 59000);
        assertEquals("", label.getText().toString());
    }

    @Test
    public void timeLeftCountsToTheGivenHourOfToday() throws Exception {
        Calendar at = Calendar.getInstance();
        // Targets five minutes ahead, or five minutes behind during the day's last hour, so the
        // time stays on today. The result must match the real gap within two seconds and may be
        // negative.
        at.add(Calendar.MINUTE, at.get(Calendar.HOUR_OF_DAY) == 23 ? -5 : 5);
        String hour = new SimpleDateFormat("HH:mm:ss").format(at.getTime());
        long expected = at.getTimeInMillis() - System.currentTimeMillis();
        assertEquals(expected, Utils.getTimeLeft(hour), 2000);
        // The two-argument form must give the same value for this hour.
        assertEquals(expected, Utils.getTimeLeft(15, hour), 2000);
    }

    @Test
    public void aNextPageLinkWithoutQueryLoadsNothing() {
        // A link without a query string makes loadMoreEvent return null.
        assertNull(ServiceManager.getInstance().loadMoreEvent(mServer.baseUrl() + "/api/broadcast/broadcast"));
    }
}
