package cn.galvevan.videomaker.materials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchOssTest {
    @Test public void t() throws Exception {
        System.out.println("IP localhost=" + com.alibaba.sdk.android.oss.common.utils.OSSUtils.isValidateIP("localhost"));
        System.out.println("NUM=" + android.net.InetAddresses.isNumericAddress("localhost"));
        System.out.println("ORIGIN=" + com.alibaba.sdk.android.oss.common.utils.OSSUtils.isOssOriginHost("localhost"));
        System.out.println("EXCL=" + com.alibaba.sdk.android.oss.common.utils.OSSUtils.isInCustomCnameExcludeList("localhost", null));
    }
}
