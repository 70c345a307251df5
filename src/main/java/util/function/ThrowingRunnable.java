package util.function;

//异常处理
@FunctionalInterface
public interface ThrowingRunnable {

    /**
     * Run the desired operation.
     *
     * @throws Throwable on error
     */
    void run() throws Throwable;
}
