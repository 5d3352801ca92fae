// Stand-in for the Octopus SDK's cn.fraudmetrix.octopus.aspirit.main.OctopusTaskCallBack (the SDK is not served by any registry).
package cn.fraudmetrix.octopus.aspirit.main;

/** Result of a sign-in flow: code 0 with the task id when the task was submitted. */
public interface OctopusTaskCallBack {
    void onCallBack(int code, String data);
}
