/*
 * Declares twelve keys for managed settings, with no fields, values or methods attached.
 */
package com.pelvaro.mdx.managers;

public enum ManagedSettingKey {
	networkLocation, 
	optInProfileHash, 
	privateFileEncryption, 
	publicFileEncryption, 
	profileHash, 
	securityGroup,
	enterpriseLogonReason, 
	applicationKeyHash, 
	securityGroupKeyHash,
	userName, 
	analyticsClientID,
	xmSupportEmailAddress;

}
