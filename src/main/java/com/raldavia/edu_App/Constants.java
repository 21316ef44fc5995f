/*
 * Shared string constants: most are keys for the HashMap rows and intent extras passed between
 * screens (for example Chp_Id, Chp_Name, Chp_Title and DATA in the chapter list), and a few are
 * base URLs for staff, album and homework images. As interface fields they are implicitly public,
 * static and final, so any class can use them without implementing the interface.
 */
package com.raldavia.edu_App;

public interface Constants {

    /**
     * Exe_Id and Exe_Name have the same values as Top_Id and Top_Name, so a map written with one
     * pair is read the same through the other. STREAM, MEDIUM, DETAIL and DESGNATION keep
     * capitalised values, unlike most keys here, so lookups must match that case.
     */
    String ATTACHMENT_URL = "attachment_url",
            ID = "ID",
            POST_AUTHOR = "post_author",
            POST_DATE = "post_date",
            POST_DATE_GMT = "post_date_gmt",
            POST_CONTENT = "post_content",
            POST_TITLE = "post_title",
            POST_EXCEPERT = "post_excerpt",
            POST_STATUS = "post_status",
            COMMENT_STATUS = "comment_status",
            PING_STATUS = "ping_status",
            POST_PASSWORD = "post_password",
            POST_NAME = "post_name",
            TO_PING = "to_ping",
            PINGED = "pinged",
            POST_MODIFIED = "post_modified",
            POST_MODIFIED_GMT = "post_modified_gmt",
            POST_CONTENT_FILTERED = "post_content_filtered",
            POST_PARENT = "post_parent",
            GUID = "guid",
            MENU_ORDER = "menu_order",
            POST_TYPE = "post_type",
            POST_MIME_TYPE = "post_mime_type",
            COMMENT_COUNT = "comment_count",
            FILTER = "filter",
            FULL_URL = "full_url",
            THUMB_URL = "thumb_url",

            Syllabus_Content = "syllabus_content",
            Standard_Id = "standard_id",
            Syllabus_Id = "syllabus_id",
            School_Id = "school_id",
            Session_Id = "session_id",
            Sub_Id = "sub_id",
            Sub_Name = "sub_name",
            Top_Id = "top_id",
            Top_Name = "top_name",

            IMAGE_ID = "image_id",
            GALLERY_ID = "gallery_id",
            STREAM = "Stream",
            MEDIUM = "Medium",

            Chp_Id = "chp_id",
            Chp_Name = "chp_name",
            Chp_Title = "chp_title",

            Exe_Id = "top_id",
            Exe_Name = "top_name",

            DATA = "data",
            DATE = "date",
            DETAIL = "Detail",
            DP = "dp",
            DESGNATION = "Designation",
            NAME = "name",

            IMAGE_STAFF_URL = "http://school.example/admin/Images/Staff/",
            IMAGE_ALBUM_URL = "http://school.example/admin/Images/Album/",
            IMAGE_HW_URL = "http://school.example/Homework/",

            THUMBLINEIMAGE = "thumbnailimage",
            DATATOPIC="datatopic";
}
