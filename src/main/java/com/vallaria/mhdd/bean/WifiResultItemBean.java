/*
 * Plain public fields that Gson fills by matching JSON keys to field names; a key missing from the
 * JSON leaves its field null, or 0 for the numbers.
 */
package com.vallaria.mhdd.bean;

import java.util.List;

/**
 * The tags of wifi_result_local_config.json, read by Gson: one set for before the network was
 * accelerated and one for after.
 */
public class WifiResultItemBean {

    public Items before;
    public Items after;

    public static class Items {
        public List<TagBean> item1;
        public List<TagBean> item2;
        public List<TagBean> item3;
        public List<TagBean> item4;
        public List<TagBean> item5;
    }

    /** type 1: text is a format pattern for one float picked between min and max. */
    public static class TagBean {
        public int type;
        public String text;
        public float min;
        public float max;
    }
}
