/*
 * Wraps the school's web service: each public method names a service method and passes its own
 * form fields to call(), which posts them and unwraps the XML reply into a plain string. The reply
 * is XML with a root string element; call() converts it with org.json and returns that element's
 * text. Any failure, whether a non-2xx status, a reply without the element or an exception,
 * becomes the text "Error", so callers must compare against that text rather than check for null.
 */
package com.raldavia.edu_App;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.json.XML;

/**
 * Calls the school's web service (Global.API_BASE_URL). Each method posts its arguments as a form
 * to API_BASE_URL/method and returns the text of the {@code <string>} reply: records separated by
 * ",,," and fields by "<-#->". A failed call returns "Error", never null.
 */
public class WebServiceCall {

    /**
     * One client is shared by every call this instance makes.
     */
    private OkHttpClient client = new OkHttpClient();

    /** names and values alternate: name, value, name, value... */
    private String call(String method, Object... form) {
        try {
            FormEncodingBuilder body = new FormEncodingBuilder();
            // Fields come in pairs, so i steps by two; an odd count makes form[i + 1] throw, which
            // the catch turns into "Error".
            for (int i = 0; i < form.length; i += 2) {
                // String.valueOf writes ints in decimal, so GrNo 42 is posted as "42", and a null
                // value is posted as the text "null".
                body.add((String) form[i], String.valueOf(form[i + 1]));
            }
            Request request = new Request.Builder().post(body.build())
                    .url(Global.API_BASE_URL + "/" + method).build();
            // execute() blocks until the reply arrives, so these methods belong on a background
            // thread.
            Response response = client.newCall(request).execute();
            // Any status outside 200 to 299 is reported the same way as a thrown exception.
            if (!response.isSuccessful()) {
                return "Error";
            }
            // keepStrings: ids such as "007" stay as they were sent.
            Object reply = XML.toJSONObject(response.body().string(), true).opt("string");
            // When the string element carries attributes, org.json returns an object and puts the
            // element's text under "content"; with no text, the result is an empty string.
            if (reply instanceof JSONObject) {
                return ((JSONObject) reply).optString("content", "");
            }
            // A null reply means there was no string element at the root of the XML.
            return reply == null ? "Error" : reply.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
    }

    public String getSchoolName(String method, String appName) {
        return call(method, "AppName", appName);
    }

    public String FetchOrganization_id(String method, String schoolName) {
        return call(method, "SchoolName", schoolName);
    }

    public String GetSchool(String method, String orgId) {
        return call(method, "Organization_Id", orgId);
    }

    public String get_Stu_info(String method, int grNo, String schoolName, String password, int orgId) {
        return call(method, "GrNo", grNo, "SchoolName", schoolName, "Password", password, "Organization_Id", orgId);
    }

    public String UpdatePlayerId(String method, int schoolId, String stream, String medium, int standardId,
                                 int divisionId, int sessionId, int grNo, String playerId, int orgId) {
        return call(method, "SchoolId", schoolId, "Stream", stream, "Medium", medium, "StandardId", standardId,
                "DivisionId", divisionId, "SessionId", sessionId, "GrNo", grNo, "PlayerId", playerId,
                "Organization_Id", orgId);
    }

    public String GetNoticeFlag(String method, int schoolId, String stream, String medium, int standardId,
                                int divisionId, int sessionId, int grNo, int orgId) {
        return call(method, "SchoolId", schoolId, "Stream", stream, "Medium", medium, "StandardId", standardId,
                "DivisionId", divisionId, "SessionId", sessionId, "GrNo", grNo, "Organization_Id", orgId);
    }

    public String GetHomeworkFlag(String method, int schoolId, String stream, String medium, int standardId,
                                  int divisionId, int sessionId, int grNo, int orgId) {
        // Posts exactly the same fields as GetNoticeFlag; only the method name passed in differs.
        return GetNoticeFlag(method, schoolId, stream, medium, standardId, divisionId, sessionId, grNo, orgId);
    }

    public String FetchSessionName(String method, int grNo, int schoolId, int orgId) {
        return call(method, "GrNo", grNo, "SchoolId", schoolId, "Organization_Id", orgId);
    }

    public String FetchStudentAttendance(String method, int grNo, String schoolId, String sessionId, int orgId) {
        return call(method, "GrNo", grNo, "SchoolId", schoolId, "SessionId", sessionId, "Organization_Id", orgId);
    }

    public String FetchMonthYear(String method, int grNo, String sessionName, int schoolId, int orgId) {
        return call(method, "GrNo", grNo, "SessionName", sessionName, "SchoolId", schoolId, "Organization_Id", orgId);
    }

    public String GetBehaviourInfo(String method, int schoolId, String stream, String medium, int standardId,
                                   int divisionId, int sessionId, int grNo, int orgId) {
        // Shares GetNoticeFlag's form fields as well, so the same student fields reach the
        // behaviour method.
        return GetNoticeFlag(method, schoolId, stream, medium, standardId, divisionId, sessionId, grNo, orgId);
    }

    public String GetNoticeboardInfo(String method, int schoolId, int sessionId, int standardId, int divisionId,
                                     int grNo, int orgId) {
        return call(method, "SchoolId", schoolId, "SessionId", sessionId, "StandardId", standardId,
                "DivisionId", divisionId, "GrNo", grNo, "Organization_Id", orgId);
    }

    public String fetchExamNames(String method, int standardId, int schoolId, int sessionId, int orgId) {
        return call(method, "StandardId", standardId, "SchoolId", schoolId, "SessionId", sessionId,
                "Organization_Id", orgId);
    }

    public String get_Exam_Result(String method, int grNo, String schoolId, String examName, String sessionId,
                                  int orgId) {
        return call(method, "GrNo", grNo, "SchoolId", schoolId, "ExamName", examName, "SessionId", sessionId,
                "Organization_Id", orgId);
    }

    public String GetHomeworkInfo(String method, String schoolId, String streamId, String mediumId,
                                  String standardId, String divisionId, String sessionId, String date, int orgId) {
        return call(method, "SchoolId", schoolId, "StreamId", streamId, "MediumId", mediumId,
                "StandardId", standardId, "DivisionId", divisionId, "SessionId", sessionId, "Date", date,
                "Organization_Id", orgId);
    }
}
