/*
 * Server response whose payload is an ActiveBean, read through getInfo.
 */
package vchat.common.entity.response;

import vchat.common.entity.ActiveBean;

public class ActiveResponse extends com.innotech.deercommon.bean.base.BaseResponse {
    ActiveBean info;

    public ActiveBean getInfo() {
        return info;
    }
}
