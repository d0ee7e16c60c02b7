package com.seltaren.airtop.controllers;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.LicenseInfo;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.KeyboardHelper;
import com.seltaren.log.Log2;

/**
 * Refreshes the signed-in member's account state from the broker (SessionRefreshTask): the
 * member's locale and the licence information (user type, plan type, plan end date) that
 * LicenseModel answers the plan checks from.
 */
public class SessionController {
    private static final String TAG = SessionController.class.getSimpleName();
    private static SessionController instance;

    public static synchronized SessionController getInstance() {
        if (instance == null) {
            instance = new SessionController();
        }
        return instance;
    }

    public void refresh() {
        try {
            // Runs beside LoginTask; the sign-in through the access token gives this task a
            // broker session of its own.
            BrokerRestClient client = new BrokerRestClient(AppPreferences.getDefaultServer(),
                    G2PController.getInstance().getKeyStore());
            String session = AirtopSettings.getInstance().getBrokerSessionId();
            if (session == null || session.isEmpty()) {
                com.seltaren.airtop.utils.FileInfo sf = AppPreferences.getShareFileCredentials();
                session = client.loginWithShareFile(sf.getMimeType(), sf.getOwnerEmail(), sf.getFileId())[0];
            }
            RestMessages.Member member = client.getMember(session);
            KeyboardHelper.applyMemberLocale(member);
            LicenseInfo info = new LicenseInfo();
            for (LicenseInfo.UserType type : LicenseInfo.UserType.values()) {
                if (type.getLabel().equals(member.getUserType())) {
                    info.userType = type;
                }
            }
            for (LicenseInfo.PlanType type : LicenseInfo.PlanType.values()) {
                if (type.getLabel().equals(member.getPlanType())) {
                    info.planType = type;
                }
            }
            info.planDetails.endDate = member.hasPlanEndDate() ? member.getPlanEndDate() : null;
            info.planDetails.customerName = member.getFirstName() + " " + member.getLastName();
            info.planDetails.adminEmail = member.getEmail();
            LicenseModel.getInstance().getLicenseInfo().userType = info.userType;
            LicenseModel.getInstance().getLicenseInfo().planType = info.planType;
            LicenseModel.getInstance().getLicenseInfo().planDetails.endDate = info.planDetails.endDate;
            LicenseModel.getInstance().getLicenseInfo().planDetails.customerName = info.planDetails.customerName;
            LicenseModel.getInstance().getLicenseInfo().planDetails.adminEmail = info.planDetails.adminEmail;
            LicenseModel.getInstance().setLoaded(true);
            LicenseModel.getInstance().setExpired(LicenseModel.getInstance().isExpiredPlan());
        } catch (Exception e) {
            Log2.error(TAG + " refresh failed: " + e);
        }
    }
}
