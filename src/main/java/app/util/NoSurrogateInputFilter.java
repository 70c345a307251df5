/*
 * Input filter that removes every supplementary character, such as most emoji, keeping only code
 * points that fit in one char.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/***************************************************************************
 * NoSurrogateInputFilter 过滤掉字符串中需要代理对表示的字符（如emoji表情）
 **************************************************************************/
public class NoSurrogateInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 1. 把输入的字符串转换成一个字符数组
        char[] chars = source.toString().toCharArray();
        // 2. 创建一个StringBuilder保存结果
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; ) {
            // 1. 获取到这个位置的代码点
            int codePoint = Character.codePointAt(chars, i);
            // 2. charCount返回表示这个代码点所需的char数量
            final int charCount = Character.charCount(codePoint);
            // The chars of a two-char code point are skipped together, so "a" + U+1F600 + "b"
            // gives "ab". A lone surrogate counts as one char and is kept.
            if (charCount == 1) {
                sb.append(chars[i]);
            }
            i += charCount;
        }
        return sb.toString();
    }
}
