package red.yancloud.www.internet.bean;

/**
 * Reply that carries only a code and a message (ac=editPwd, ac=addBookcase).
 */
public class Default {
    private String code;
    private String msg;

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
}
