package cn.galvevan.videomaker.bean.event;

/**
 * A payment app answered: type is "success" or "FAIL". The order is checked with the server either
 * way.
 */
public class PayResultEvent {
    private final String type;

    public PayResultEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
