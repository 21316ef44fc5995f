package com.raldavia.edu_App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.txtGrNo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        AutoCompleteTextView school = activity.findViewById(R.id.autoCompleteTextView1);
        assertEquals(2, school.getAdapter().getCount());
    }
}
