/*
 * Plain holder for a user's type, mobile number, password and wallet balance.
 */
package com.bravalia.truckhello.model;

public class UserModel {
    public String userType;
    public String usermobile;
    public String password;
    public String walletBalance;
}
