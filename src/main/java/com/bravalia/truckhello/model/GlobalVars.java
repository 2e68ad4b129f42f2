/*
 * Process-wide static holders for the logged-in user, a few flags, the Firebase Cloud Messaging
 * token and records picked on one screen for use on another. The values last only as long as the
 * app process.
 */
package com.bravalia.truckhello.model;

public class GlobalVars {
	public static UserModel g_loginUser = null;
	public static boolean bPostNewBid;

	public static CustomerViewBidTopModel g_selectedBidTopModel;
	public static CustomerViewBidListModel g_selectedBidListModel;
	public static SupplierFinalBidModel g_supplierFinalBidModel;
	public static DetailPickupInfoModel g_pickupInfoModel;
	public static DetailDeliveryInfoModel g_deliveryInfoModel;

	public static boolean bBidAccepeted;
	public static String fcmToken = "";

	/**
	 * Matches userType against "customer" case-insensitively. Call it only once g_loginUser is
	 * set, because it dereferences that field directly and the field starts as null.
	 */
	public static boolean isCustomer() {
		if(g_loginUser.userType.equalsIgnoreCase("customer"))
			return true;
		else
			return false;
	}
}
