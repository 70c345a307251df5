package util.function;

//异常处理
@FunctionalInterface
public interface ThrowingSupplier<T> {

    /**
     * Gets the result.
     *
     * @return the result
     * @throws Throwable Throws
     */
    T get() throws Throwable;
}
