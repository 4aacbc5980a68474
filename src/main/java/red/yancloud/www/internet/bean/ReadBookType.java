/*
 * Holds a reply as a code string plus a list of id/title pairs; getData() returns the same list
 * object that setData stored, so changes made to it by a caller show up here too.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=bookConfig (book categories) and ac=mybookdel; data is a bare array.
 */
public class ReadBookType {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Both fields are strings, so an id is compared as text, and each stays null until its setter
     * runs.
     */
    public static class DataBean {
        private String title;
        private String id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
