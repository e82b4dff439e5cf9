// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the EventBus message it
// posts about sign-in, sign-out, payment and VIP state.
package com.jk.fufeicommon.event;

import org.greenrobot.eventbus.EventBus;

public class FufeiCommonEventMessage<T> {

    /** 事件类型 */
    public enum EventCode {
        LOGIN_SUCCESS, LOGOUT, PAY_SUCCESS, VIP_EXPIRED, LOGIN_OVERDUE, MINE_GOVIP
    }

    private final EventCode code;
    private final T data;

    public FufeiCommonEventMessage(EventCode code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventCode getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /** Posts a message to every subscriber. */
    public static void post(EventCode code, Object data) {
        EventBus.getDefault().post(new FufeiCommonEventMessage<>(code, data));
    }

    /** Posts a sticky message, kept for subscribers that register later (e.g. the main screen). */
    public static void postSticky(EventCode code) {
        EventBus.getDefault().postSticky(new FufeiCommonEventMessage<>(code, null));
    }
}
