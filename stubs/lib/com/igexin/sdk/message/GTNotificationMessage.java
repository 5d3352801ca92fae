// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (the SDK is not served by any registry).
// The app reads none of its members, so it has none.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
