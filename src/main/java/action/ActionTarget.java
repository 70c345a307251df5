package action;

/**
 * Something an ActionCallback acts on: it is prepared and then released.
 */
public interface ActionTarget {
    void prepare();

    void release();
}
