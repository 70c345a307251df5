package util.function;

//异常处理
@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {

    /**
     * Apply this function to the given arguments.
     *
     * @param t1 the first function argument
     * @param t2 the second function argument
     * @return the function result
     * @throws Throwable on error
     */
    R apply(T1 t1, T2 t2) throws Throwable;
}
