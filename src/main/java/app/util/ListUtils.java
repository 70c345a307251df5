/*
 * Null-safe list check: both null and empty lists count as empty.
 */
package app.util;

import java.util.List;

public class ListUtils {

    public static boolean isListEmpty(List list){
        return list==null||list.isEmpty();
    }
}
