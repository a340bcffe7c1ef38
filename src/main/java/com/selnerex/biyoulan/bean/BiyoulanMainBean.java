package com.selnerex.biyoulan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's answer (bylindex). Starts with empty parts, so the screen's buttons can read it
 * before the answer has come.
 */
public class BiyoulanMainBean {

    private DataBean data = new DataBean();

    public DataBean getData() { return data; }

    public static class DataBean {
        private String ordernum = "0";
        private List<ActivitypictureBean> activitypicture = new ArrayList<ActivitypictureBean>();
        private String topline;
        private String ua_rank;
        /** "0" not an agent, "1" agent, "2" applying. */
        private String is_agent;
        private String is_geeks;
        private ModuleBean module = new ModuleBean();

        public String getOrdernum() { return ordernum; }
        public List<ActivitypictureBean> getActivitypicture() { return activitypicture; }
        public String getTopline() { return topline; }
        public String getUa_rank() { return ua_rank; }
        public String getIs_agent() { return is_agent; }
        public String getIs_geeks() { return is_geeks; }
        public ModuleBean getModule() { return module; }
    }

    /** A banner: image URL (content) and the page it opens (url). */
    public static class ActivitypictureBean {
        private String content;
        private String url;

        public String getContent() { return content; }
        public String getUrl() { return url; }
    }

    /** The pages behind the home buttons. */
    public static class ModuleBean {
        private LinkBean order = new LinkBean();
        private LinkBean purchase = new LinkBean();
        private LinkBean classroom = new LinkBean();

        public LinkBean getOrder() { return order; }
        public LinkBean getPurchase() { return purchase; }
        public LinkBean getClassroom() { return classroom; }
    }

    public static class LinkBean {
        private String url;

        public String getUrl() { return url; }
    }
}
