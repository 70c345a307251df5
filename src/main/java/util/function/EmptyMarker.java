package util.function;

/**
 * 标记接口
 */
public interface EmptyMarker {  }
