package util.function;

/**
 * 泛型约束
 * 表示T1和T2为二元组
 */
public interface PairMarker<T1, T2> {
}
