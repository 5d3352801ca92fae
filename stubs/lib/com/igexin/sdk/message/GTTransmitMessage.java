// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (the SDK is not served by any registry).
package com.igexin.sdk.message;

/** A transmission (pass-through) message: its ids and the payload bytes as sent. */
public class GTTransmitMessage {
    /**
     * Unlike the SDK's message, there is no app id, client id or package name.
     */
    private final String taskId;
    private final String messageId;
    private final String payloadId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String payloadId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
