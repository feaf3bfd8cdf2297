// Stand-in for the Tencent IM SDK's TIMMessage (not served by any registry), for this app's build
// under Robolectric.
package com.tencent.imsdk;

/** A chat message: either text or custom bytes. */
public class TIMMessage {
    private final String sender;
    private final String text;
    private final byte[] customData;

    private TIMMessage(String sender, String text, byte[] customData) {
        this.sender = sender;
        this.text = text;
        this.customData = customData;
    }

    public static TIMMessage text(String sender, String text) {
        return new TIMMessage(sender, text, null);
    }

    public static TIMMessage custom(String sender, byte[] data) {
        return new TIMMessage(sender, null, data);
    }

    public String getSender() {
        return sender;
    }

    /** The text, or null for a custom message. */
    public String getText() {
        return text;
    }

    /** The custom data, or null for a text message. */
    public byte[] getCustomData() {
        return customData;
    }
}
