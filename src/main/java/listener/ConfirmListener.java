package listener;

/**
 * The confirm button of a confirm popup (popup.PopupBuilder) was tapped.
 */
public interface ConfirmListener {
    void onConfirm();
}
