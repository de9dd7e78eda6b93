/* Stand-in for the core SDK's list of SDKs that register with it (see JCoreInterface). */
package cn.jiguang.api;

public enum SdkType {
    JSHARE
}
