package red.yancloud.www.internet.bean;

/**
 * Reply of ac=getFavoriteState: data is null when the item is not a favourite, else it holds the
 * favourite record id.
 */
public class FavoriteState {
    private String code;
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

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
