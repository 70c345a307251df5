package util.function;

/**
 * 泛型约束
 * 表示T为泛型
 */
public interface GenericMarker<T> {  }
