package red.yancloud.www.common;

/**
 * EventBus event: a type code and an optional payload whose meaning depends on the type.
 */
public class MessageEvent {
    private final int type;
    private final Object result;

    public MessageEvent(int type, Object result) {
        this.type = type;
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public Object getResult() {
        return result;
    }
}
