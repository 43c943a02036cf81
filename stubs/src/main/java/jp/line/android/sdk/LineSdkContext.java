/*
 * Stand-in for jp.line.android.sdk.LineSdkContext from the LINE SDK 3.x for Android, which no
 * registry serves. Only getAuthManager and getApiClient.
 */
package jp.line.android.sdk;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;

/**
 * The SDK's sign-in manager and API client, sharing one signed-in account.
 */
public class LineSdkContext {
    private final LineAuthManager authManager = new LineAuthManager();
    private final ApiClient apiClient = new ApiClient(authManager);

    LineSdkContext() {
    }

    public LineAuthManager getAuthManager() {
        return authManager;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
