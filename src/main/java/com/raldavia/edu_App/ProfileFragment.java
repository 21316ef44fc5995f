/*
 * Fills the profile screen's text views from the "defaultpref" shared preferences each time the
 * view is created, with no network call. The keys shown are GRNO, SCHOOLNAME, STD, DIV, MEDIUM and
 * FULLNAME. A key that is missing yields null, which TextView.setText displays as empty text.
 */
package com.raldavia.edu_App;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ProfileFragment extends Fragment {
    private boolean doubleBackToExitPressedOnce = false;
    private TextView tvGrNo, tvStuName, tvSchoolName, tvStd, tvDiv, tvMedium, tvFullName, tvSchoolName2;
    private SharedPreferences sp;
    private WebServiceCall com;
    private SharedPreferences.Editor ed;
    private String ExNotice =null, NoticeFlgUpd= null,ExHomework = null, HomeworkFlgUpd = null;
    private String[] temp = new String[50];

    public ProfileFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        com = new WebServiceCall();
        sp = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
        ed = sp.edit();

        tvGrNo = view.findViewById(R.id.txtSessionName);
        tvStuName = view.findViewById(R.id.tvStuName1);
        tvSchoolName = view.findViewById(R.id.schoolName);
        tvStd = view.findViewById(R.id.tvStd);
        tvDiv = view.findViewById(R.id.tvDiv);
        tvMedium = view.findViewById(R.id.tvMedium);
        tvFullName = view.findViewById(R.id.tvsurname2);
        tvSchoolName2= view.findViewById(R.id.tvschoolname2);

        System.out.println("=====full name===" + sp.getString("FULLNAME", null));
        // The GR number goes into tvGrNo, whose layout id is txtSessionName.
        tvGrNo.setText(sp.getString("GRNO", null));
        System.out.println("=====std===" + sp.getString("GRNO", null));
        System.out.println("=====std===" + sp.getString("STUNAME", null));
        System.out.println("=====std===" + sp.getString("STUSNAME", null));
        System.out.println("=====std===" + sp.getString("STUFATHERSNAME", null));

        tvSchoolName.setText(sp.getString("SCHOOLNAME", null));
        System.out.println("=====std===" + sp.getString("SCHOOLNAME", null));
        tvStd.setText(sp.getString("STD", null));
        System.out.println("=====std===" + sp.getString("STD", null));
        tvDiv.setText(sp.getString("DIV", null));
        System.out.println("=====std===" + sp.getString("DIV", null));
        tvMedium.setText(sp.getString("MEDIUM", null));
        System.out.println("=====full name===" + sp.getString("MEDIUM", null));

        // The full name comes from the single FULLNAME key, not from STUNAME and STUSNAME, which
        // are only printed.
        tvFullName.setText( sp.getString("FULLNAME", null));
        System.out.println("=====std===" + sp.getString("STUNAME", null));
        System.out.println("=====std===" + sp.getString("STUSNAME", null));
        // The school name is shown in both tvSchoolName and tvSchoolName2.
        tvSchoolName2.setText( sp.getString("SCHOOLNAME", null));
        System.out.println("=====std===" + sp.getString("SCHOOLNAME", null));
        System.out.println("=====stream===" + sp.getString("STREAM", null));


        return view;
    }
}
