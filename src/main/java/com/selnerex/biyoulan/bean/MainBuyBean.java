/*
 * Parsed shop-home answer: data.banner lists the banner images, and data.content lists the blocks,
 * each carrying three lists of which module_name picks the one to read. The nested item classes
 * use different field names for like values (goods_name and g_name; img_url, img and edition_img;
 * price, promo_price and member_retail), so display code must read each class through its own
 * getters. Every value is a string and every list is returned as stored, so any of them may be
 * null when the answer lacks it.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/** The shop's home (shop/index): banner images and content blocks. */
public class MainBuyBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<ContentBean> content;

        public List<BannerBean> getBanner() { return banner; }
        public List<ContentBean> getContent() { return content; }

        public static class BannerBean {
            /** Image URL. */
            private String content;

            public String getContent() { return content; }
        }

        /** One block, by module_name: "newest" (today_data), "zhuanti" (find_data), else model_data. */
        public static class ContentBean {
            /**
             * Compare with equals: "newest" reads today_data, "zhuanti" reads find_data, and any
             * other value, null included, reads model_data.
             */
            private String module_name;
            private List<TodayDataBean> today_data;
            private List<FindDataBean> find_data;
            private List<ModelDataBean> model_data;

            public String getModule_name() { return module_name; }
            public List<TodayDataBean> getToday_data() { return today_data; }
            public List<FindDataBean> getFind_data() { return find_data; }
            public List<ModelDataBean> getModel_data() { return model_data; }

            /** A goods new today. */
            public static class TodayDataBean {
                private String g_id;
                private String goods_name;
                private String img_url;
                /**
                 * Both prices are text; compare them only after parsing, since "100" sorts before
                 * "99" as strings.
                 */
                private String promo_price;
                private String price;

                public String getG_id() { return g_id; }
                public String getGoods_name() { return goods_name; }
                public String getImg_url() { return img_url; }
                public String getPromo_price() { return promo_price; }
                public String getPrice() { return price; }
            }

            /** A themed block with its goods. */
            public static class FindDataBean {
                private String name;
                private String img;
                /**
                 * Each themed block carries its own goods list, so a "zhuanti" block is a list of
                 * blocks, each holding a list of goods.
                 */
                private List<SubjectDataBean> subject_data;

                public String getName() { return name; }
                public String getImg() { return img; }
                public List<SubjectDataBean> getSubject_data() { return subject_data; }

                public static class SubjectDataBean {
                    private String g_id;
                    private String g_name;
                    private String img;
                    private String price;

                    public String getG_id() { return g_id; }
                    public String getG_name() { return g_name; }
                    public String getImg() { return img; }
                    public String getPrice() { return price; }
                }
            }

            /** A goods category with its goods. */
            public static class ModelDataBean {
                private String name;
                private List<ClassifyDataBean> classify_data;

                public String getName() { return name; }
                public List<ClassifyDataBean> getClassify_data() { return classify_data; }

                public static class ClassifyDataBean {
                    private String g_id;
                    private String g_name;
                    private String edition_img;
                    /**
                     * Kept as text like every price here; nothing converts it.
                     */
                    private String member_retail;
                    private String efficacy;

                    public String getG_id() { return g_id; }
                    public String getG_name() { return g_name; }
                    public String getEdition_img() { return edition_img; }
                    public String getMember_retail() { return member_retail; }
                    public String getEfficacy() { return efficacy; }
                }
            }
        }
    }
}
