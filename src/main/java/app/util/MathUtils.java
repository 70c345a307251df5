/*
 * Rounds a float to decimalSite places, HALF_UP, from its exact binary value.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    public static float roundFloat(float value, int decimalSite){
        return new BigDecimal(value).setScale(decimalSite, RoundingMode.HALF_UP).floatValue();
    }
}
