/*
 * Extends ViewerEvents with session-status and transfer-init handlers.
 */
package com.quamevio.insession;

import com.seltaren.airtop.rest.PromptText;

public interface ViewerEventSinkExtended extends ViewerEvents  {
	
	void handleSessionStatus(PromptText handler);
	
	void handleTransferInit(int p);
	
}
