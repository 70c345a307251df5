/*
 * Parses text to a float, returning the default for empty text or any parse exception, such as
 * "abc".
 */
package app.util;

/*
FloatParser 表示一个float的解析的工具
 */
public class FloatParser {
//   parseFloatOr 把字符串解析成float，字符串为空或解析失败时返回默认值
  public static float parseFloatOr(String input, float defValue) {
    if (StringUtils.isStringEmpty(input)) {
      return defValue;
    }
    try {
      return Float.parseFloat(input);
    } catch (Exception e) {
    }
    return defValue;
  }
}
