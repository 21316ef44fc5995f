package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    @Test
    public void pickedDateListsItsHomeworkAndTheImageOpensFromTheSchool() {
        MainActivity main = TestSupport.loginAsLisa();
        View screen = TestSupport.open(main, R.id.studHomework).getView();
        assertEquals("2026-2027", ((Spinner) screen.findViewById(R.id.spnr_session)).getSelectedItem().toString());

        screen.findViewById(R.id.etxt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView homework = screen.findViewById(R.id.lv_hw);
        assertEquals(2, homework.getCount());
        assertEquals("Maths", row(homework, 0, R.id.tv_subject));

        homework.getAdapter().getView(0, null, homework).findViewById(R.id.tv_img).performClick();
        HWDetailActivity detail = TestSupport.next(main, HWDetailActivity.class);
        assertEquals("maths-page-12.png", detail.getIntent().getStringExtra("value"));
        ImageView image = detail.findViewById(R.id.hw_image);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
    }
}
