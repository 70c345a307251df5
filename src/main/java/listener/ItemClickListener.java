package listener;

/**
 * A tap on one entry of a list popup (popup.PopupBuilder): its position and its text.
 */
public interface ItemClickListener {
    void onItemClick(int position, String text);
}
