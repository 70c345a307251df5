package util.function;

//异常处理
@FunctionalInterface
public interface ThrowingFunction<T, R> {

    /**
     * Apply this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     * @throws Throwable Throws
     */
    R apply(T t) throws Throwable;
}
