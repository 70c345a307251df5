package action;

/**
 * Acts on an ActionTarget.
 */
public interface ActionCallback {
    void onAction(ActionTarget target);
}
