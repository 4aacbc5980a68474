/*
 * Maps a user record onto a code and a flat data object shared by several account replies. Because
 * two parsers fill it, each field name must equal the JSON key and each getter and setter must
 * keep the matching bean name. Every profile value is a String, including sex and fee_type, so
 * comparisons are done on text.
 */
package red.yancloud.www.internet.bean;

/**
 * User reply of ac=login, ac=getThirdLogin, ac=user (fastjson) and ac=editUser (Gson).
 */
public class Login {
    private String code;
    /**
     * Null when the reply carries no user, for example on failure, so callers check it before
     * reading any field.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One user profile; any key the server omits stays null.
     */
    public static class DataBean {
        /**
         * The user id as text; it must be parsed before any numeric use.
         */
        private String id;
        private String username;
        private String name;
        private String pwd;
        private String sex;
        private String headimgurl;
        /**
         * Kept as the server's text code; this bean does not interpret it.
         */
        private String fee_type;
        /**
         * province, city and area are three separate Strings, so a full address is built by
         * joining them in order.
         */
        private String province;
        private String city;
        private String area;
        /**
         * Null when the user has no organization on file.
         */
        private String organization;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getFee_type() {
            return fee_type;
        }

        public void setFee_type(String fee_type) {
            this.fee_type = fee_type;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }
    }
}
