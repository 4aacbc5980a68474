/*
 * Maps the expert and author list replies onto one shape: a code, a message and a bare array of
 * people. Two requests share this class because their items have the same keys. Each field stays a
 * String, including created_at and published_leng, so the caller parses them when it needs numbers
 * or dates.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getMjList and ac=getAuthorList: a page of experts or authors; data is a bare array.
 */
public class ExpertTeamMore {
    private String code;
    private String msg;
    /**
     * Null when data is absent; an empty array means no more people on this page, which a paging
     * list can use to stop loading.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One expert or author; any key missing from the JSON leaves its field null, so the UI needs
     * fallbacks for avatar and introduction.
     */
    public static class DataBean {
        private String id;
        private String nickname;
        private String introduction;
        private String avatar;
        /**
         * Kept in the server's text form; this bean does no date conversion.
         */
        private String created_at;
        /**
         * Bound to the JSON key of the same name, so renaming the field or its getter and setter
         * would stop it being filled.
         */
        private String published_leng;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getPublished_leng() {
            return published_leng;
        }

        public void setPublished_leng(String published_leng) {
            this.published_leng = published_leng;
        }
    }
}
