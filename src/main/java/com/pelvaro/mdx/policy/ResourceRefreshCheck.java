/*
 * Handles violations for resource refresh results: LogonToRefreshResource becomes a new
 * LogonReason on the controller, with current and target state both ResourceRefreshRequested, and
 * every other result is left to the context's handling.
 */
package com.pelvaro.mdx.policy;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;

public class ResourceRefreshCheck extends PolicyCheck {

    public final int logonRefreshViolation = codeFor (RefreshResultCode.LogonToRefreshResource);

	public ResourceRefreshCheck(int code) {
		super(code, RefreshResultCode.class);
	}

	@Override
	public void applyViolation(AppLockController controller, CheckContext context) {
        // Decodes the context's sub-code, not its error code, through RefreshResultCode.fromCode.
        switch (RefreshResultCode.fromCode(context.getSubCode())) {
            case LogonToRefreshResource:
                controller.logonReason = new LogonReason();
                controller.logonReason.currentState = RefreshState.ResourceRefreshRequested;
                controller.logonReason.targetState = RefreshState.ResourceRefreshRequested;
                break;
        	default:
        		context.handle(controller);
        		break;
        }
	}

}
