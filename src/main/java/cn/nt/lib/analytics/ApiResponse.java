/*
 * Parses the server reply that carries token and device data; code and msg come from PopupDialogs,
 * and ApiClient reads data.ztid from it.
 */
package cn.nt.lib.analytics;

import java.io.Serializable;

/**
 * token
 */
public class ApiResponse extends PopupDialogs {
    public TokenData data;

    public static final class TokenData implements Serializable {
        private String appid;
        private String secret_key;
        public String ztid;
        public boolean subscribe_status;
        public int exp_time;
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String Expiration;
        private Integer StatusCode;
        
        /**
         * A missing secret_key comes back as "" instead of null.
         */
        public final String getSecretKey() {
            return secret_key == null ? "" : secret_key;
        }
    }
}
