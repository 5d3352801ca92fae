// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (the SDK is not served by any registry).
// The app only logs it, so it has no members.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
