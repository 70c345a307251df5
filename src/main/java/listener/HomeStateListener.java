package listener;

/**
 * HomeFragment tells its activity which of its tabs is shown: the first tab (the drafts) through
 * onTabStateShown, any other through onHomeStateChanged.
 */
public interface HomeStateListener {
    void onHomeStateChanged(int state);

    void onTabStateShown(int currentState);
}
