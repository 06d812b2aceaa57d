/*
 * View contract for the wait-response page. It adds nothing beyond DialogPage.
 */
package com.didi.onecar.template.waitrsp;

import com.didi.onecar.base.DialogPage;

public interface WaitRspView extends DialogPage {

}
