// Stand-in for the Octopus SDK's cn.fraudmetrix.octopus.aspirit.bean.OctopusParam (the SDK is not served by any registry).
package cn.fraudmetrix.octopus.aspirit.bean;

/** What the caller already knows of the user, to prefill the sign-in flow. */
public class OctopusParam {
    public String identityCode;
    public String mobile;
    public String realName;
    public String passbackarams;
}
