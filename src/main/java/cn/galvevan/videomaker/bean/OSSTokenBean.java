/*
 * Holds the upload token a caller receives before an upload: target bucket, callback settings,
 * policy, expiry, allowed extensions and size, the assumed role identity, and a nested set of
 * temporary credentials. Each getter returns its field as stored and each setter overwrites it,
 * with no checks or conversion, so an unset reference stays null and expires stays 0. The two
 * static nested classes carry the role and credential parts and can be created without an outer
 * instance.
 */
package cn.galvevan.videomaker.bean;

//oss上传token
public class OSSTokenBean {

    private AssumedRoleUserBean assumed_role_user;
    private String bucket;
    private String callback;
    private String callback_url;
    private CredentialsBean credentials;
    /**
     * expires is an int while CredentialsBean.expiration is a String; nothing here relates or
     * converts the two, so a caller comparing them must parse one side.
     */
    private int expires;
    private String file_ext;
    /**
     * file_size is kept as text, so any size limit check needs the caller to parse it first and
     * handle a null or non-numeric value.
     */
    private String file_size;
    private String image_ext;
    private String policy;

    public AssumedRoleUserBean getAssumed_role_user() {
        return assumed_role_user;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCallback() {
        return callback;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public int getExpires() {
        return expires;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getImage_ext() {
        return image_ext;
    }

    public String getPolicy() {
        return policy;
    }

    public void setAssumed_role_user(AssumedRoleUserBean assumed_role_user) {
        this.assumed_role_user = assumed_role_user;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setImage_ext(String image_ext) {
        this.image_ext = image_ext;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public static class AssumedRoleUserBean {
        private String arn;
        private String assumed_role_id;

        public String getArn() {
            return arn;
        }

        public String getAssumed_role_id() {
            return assumed_role_id;
        }

        public void setArn(String arn) {
            this.arn = arn;
        }

        public void setAssumed_role_id(String assumed_role_id) {
            this.assumed_role_id = assumed_role_id;
        }
    }

    /**
     * Groups the key id, key secret, security token and expiration, all as strings; no expiry
     * check happens here, so whether the set is still usable is left to the caller.
     */
    public static class CredentialsBean {
        private String access_key_id;
        private String access_key_secret;
        private String expiration;
        private String security_token;

        public String getAccess_key_id() {
            return access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public void setAccess_key_id(String access_key_id) {
            this.access_key_id = access_key_id;
        }

        public void setAccess_key_secret(String access_key_secret) {
            this.access_key_secret = access_key_secret;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setSecurity_token(String security_token) {
            this.security_token = security_token;
        }
    }
}
