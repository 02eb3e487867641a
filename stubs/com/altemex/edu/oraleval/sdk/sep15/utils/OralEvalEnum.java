// Stand-in for the Altemex oral-evaluation SDK's evaluation mode (the SDK is not rebuilt here): the one mode its
// handlers name.
package com.altemex.edu.oraleval.sdk.sep15.utils;

public enum OralEvalEnum {
    OnlineCH
}
