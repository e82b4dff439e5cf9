/*
 * Immutable event payload: an action string that is never null, because null becomes an empty
 * string, and optional data of any type that receivers must cast themselves.
 */
package com.braredor.common.event;

/**
 * EventBus 消息：action 区分事件，data 携带数据（可为空）
 */
public class EventMessage {

    private final String action;
    private final Object data;

    public EventMessage(String action) {
        this(action, null);
    }

    public EventMessage(String action, Object data) {
        this.action = action == null ? "" : action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
