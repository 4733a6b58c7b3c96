/*
 * Robolectric tests of the static helpers under utils and of the DxDigitalTimeDisplay view. Each
 * test starts with cleared app prefs, since the temperature unit and the rate prompt's last show
 * time are read from them. install() adds a package to Robolectric's package manager, and the
 * package and rate tests read it back from there. Checks that read the host machine, as CpuInfo
 * does, assert only ranges.
 */
package com.solronix.phone.cpucoolmaster.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The public static utilities and the rules they hold, and DxDigitalTimeDisplay. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getPrefs().edit().clear().commit();
    }

    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void temperatureShowsInTheChosenUnit() {
        // Input is in tenths of a degree Celsius: 365 shows as 36.5 °C. In Fahrenheit, 366 is 36.6
        // °C, and 36.6 × 9/5 + 32 = 97.88 shows with one decimal as 97.9.
        assertArrayEquals(new String[]{"36.5", "°C"}, TemperatureUtils.formatTemperature(app, 365));
        AppSettings.setFahrenheit(true);
        assertArrayEquals(new String[]{"97.9", "°F"}, TemperatureUtils.formatTemperature(app, 366));
    }

    @Test
    public void parseLeadingIntTakesTheFirstDigitsOrTheDefault() {
        // The first run of digits is read whatever comes before it, 2048 from the meminfo line; a
        // line with no digits gives the default passed in, 7.
        assertEquals(2048, TemperatureUtils.parseLeadingInt("MemTotal:   2048 kB", 0));
        assertEquals(7, TemperatureUtils.parseLeadingInt("MemFree: kB", 7));
    }

    @Test
    public void sameDayFollowsLocalMidnight() {
        // 00:01 and 23:59 on one day in the default time zone are the same day; two minutes before
        // 00:01 is 23:59 the day before, so not.
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 3, 0, 1);
        long early = day.getTimeInMillis();
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        assertTrue(DateUtils.isSameDay(early, day.getTimeInMillis()));
        assertFalse(DateUtils.isSameDay(early, early - 2 * 60_000L));
    }

    @Test
    public void md5DropsLeadingZeros() {
        // The digest is written as a base-16 number, so a leading zero nibble is lost: this hash
        // has 31 hex digits, not 32.
        assertEquals("cc175b9c0f1b6a831c399e269772661", Md5Util.md5Radix("a".getBytes(), 16));
    }

    @Test
    public void protectedPackages() {
        // null and empty are not protected; the com.nozzle.code case relies on a prefix match,
        // since any name after that prefix counts.
        assertFalse(PackageUtils.isProtected(null));
        assertFalse(PackageUtils.isProtected(""));
        assertTrue(PackageUtils.isProtected("com.google.android.gms"));
        assertTrue(PackageUtils.isProtected("com.nozzle.code.anything"));
        assertFalse(PackageUtils.isProtected("com.example.game"));
    }

    @Test
    public void installedPackagesAndTheirVersion() {
        install("com.example.game", "2.1");
        assertTrue(PackageUtils.isInstalled("com.example.game"));
        assertEquals("2.1", PackageUtils.getVersionName("com.example.game"));
        assertFalse(PackageUtils.isInstalled("com.example.none"));
        // A package that is not installed gives an empty version name, not null.
        assertEquals("", PackageUtils.getVersionName("com.example.none"));
    }

    @Test
    public void cpuInfoReadsTheHost() {
        // Values come from the host, so only ranges are asserted: at least one CPU and a
        // temperature from 1 to 100; a plain View here is not hardware accelerated.
        assertTrue(CpuInfo.getCpuCount() >= 1);
        int temp = CpuInfo.getCpuTemperature();
        assertTrue(temp >= 1 && temp <= 100);
        assertFalse(ViewUtils.isHardwareAccelerated(new View(app)));
    }

    @Test
    public void fontsOnlyForEnglish() {
        assertNotNull(FontManager.getInstance(app).getLightFont());
        // The light font is given only for English; after the qualifiers switch to fr-rFR,
        // getLightFont answers null.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        assertNull(FontManager.getInstance(app).getLightFont());
    }

    @Test
    public void ratePromptWaitsItsInterval() {
        // The last show was 13 hours ago, long enough for the prompt to be allowed again.
        // com.android.vending is installed with an activity resolving getRateIntent, so the rate
        // intent has somewhere to go.
        AppPrefs.getPrefs().edit().putLong("last_show_time_today",
                System.currentTimeMillis() - 13 * 3600_000L).commit();
        install("com.android.vending", "1");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(RateManager.getRateIntent(app), store);

        RateManager rate = RateManager.getInstance();
        RateManager.RateEntrance entrance = RateManager.RateEntrance.RATE_CPU_TEMP;
        // The first call answers true and writes the current time into last_show_time_today; the
        // second answers false, since only moments have passed.
        assertTrue(rate.shouldShow(entrance, RateManager.RateScene.Optimize, 0));
        long shown = AppPrefs.getPrefs().getLong("last_show_time_today", 0);
        assertTrue(System.currentTimeMillis() - shown < 60_000L);
        assertFalse(rate.shouldShow(entrance, RateManager.RateScene.Optimize, 0));
    }

    @Test
    public void digitalTimeDisplayTakesItsAttributes() {
        // Sizes are given in px so that getTextSize, which returns pixels, compares without
        // density scaling.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hoursTextSize, "30px").addAttribute(R.attr.labelTextSize, "12px").build();
        DxDigitalTimeDisplay display = new DxDigitalTimeDisplay(app, attrs);
        display.onFinishInflate(); // what the inflater calls once the view is built from XML
        TextView hours = display.findViewById(R.id.digital_time_text_hours);
        TextView label = display.findViewById(R.id.digital_time_text_minutes_lable);
        assertEquals(30f, hours.getTextSize(), 0.01f);
        assertEquals(12f, label.getTextSize(), 0.01f);
        assertEquals("min", label.getText().toString());

        View[] clicked = new View[1];
        // clickListener is a field set directly; performClick must pass the display itself to it
        // and return true.
        display.clickListener = v -> clicked[0] = v;
        assertTrue(display.performClick());
        assertEquals(display, clicked[0]);

        // A touch redraws the time that was set: 5 h 12 min.
        display.setTime(5, 12);
        // The ACTION_DOWN touch redraws the time last set, and two-digit padding shows 5 hours as
        // "05".
        display.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("05", hours.getText().toString());
        assertEquals("12", ((TextView) display.findViewById(R.id.digital_time_text_minutes)).getText().toString());
    }
}
