/*
 * Checks the contact screen against two sample schools. For the full school it checks every field
 * and both links: the website opens in a viewer, and the email opens a chooser for mail apps. For
 * a school that has only a phone, the fields it lacks come out empty.
 */
package com.raldavia.edu_App;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    @Test
    public void showsTheSchoolAndOpensItsWebsiteAndMail() {
        MainActivity main = TestSupport.loginAsLisa();
        View screen = TestSupport.open(main, R.id.contactDetail).getView();
        // The two arrays run in parallel: ids[i] must show expected[i].
        int[] ids = {R.id.contact_school_name, R.id.contact_school_address, R.id.contact_school_phone,
                R.id.tv_mobile, R.id.contact_school_email, R.id.contact_school_website};
        String[] expected = {"Springfield Education Trust", "742 Evergreen Terrace, Springfield", "555-0100",
                "555-0199", "office@springfield.example", "www.springfield.example"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }

        screen.findViewById(R.id.contact_school_website).performClick();
        // Each tap starts one activity, and getNextStartedActivity takes it off the recorded
        // queue, so the order of the taps matters.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.springfield.example", web.getDataString());

        screen.findViewById(R.id.contact_school_email).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT, with the address as the
        // first entry of EXTRA_EMAIL.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("office@springfield.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aSchoolWithOnlyAPhoneShowsWhatItHas() {
        MainActivity main = TestSupport.loginAs("Riverside Schools", "1001", "river1");
        View screen = TestSupport.open(main, R.id.contactDetail).getView();
        assertEquals("Riverside Schools", ((TextView) screen.findViewById(R.id.contact_school_name)).getText().toString());
        assertEquals("555-0200", ((TextView) screen.findViewById(R.id.contact_school_phone)).getText().toString());
        // This school has no email, so the view holds an empty string.
        assertEquals("", ((TextView) screen.findViewById(R.id.contact_school_email)).getText().toString());
    }
}
