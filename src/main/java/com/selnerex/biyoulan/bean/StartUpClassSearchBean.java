/*
 * Parsed lesson-search answer; status is a String here, unlike the int status of other beans, so
 * it is compared as text.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/** The lessons found by a search (classroom/search). */
public class StartUpClassSearchBean {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Returned as stored, so it is null when the answer lacks lesson_list.
         */
        private List<LessonListBean> lesson_list;

        public List<LessonListBean> getLesson_list() { return lesson_list; }

        /** One lesson: title, teacher, cover image and the page that plays it. */
        public static class LessonListBean {
            private String lesson_id;
            private String title;
            private String teacher;
            private String img;
            private String url;

            public String getLesson_id() { return lesson_id; }
            public String getTitle() { return title; }
            public String getTeacher() { return teacher; }
            public String getImg() { return img; }
            public String getUrl() { return url; }
        }
    }
}
