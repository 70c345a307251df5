package cn.galvevan.videomaker.bean.event;

/**
 * The default animation's hand gesture was switched on (select) or off.
 */
public class GestureSelectEvent {
    private final boolean select;

    public GestureSelectEvent(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }
}
