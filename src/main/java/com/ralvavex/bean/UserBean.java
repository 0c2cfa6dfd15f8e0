/*
 * One process-wide copy of the signed-in user's profile, kept in static fields that HomeFragment
 * fills from the user-info response.
 */
package com.ralvavex.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    public static long USERID;
    public static String USERNAME;
    public static String VIP;
    public static String AVATAR;
    public static int GENDER;
    public static String BIRTHDAY;
    public static String SINGLE_START;
    public static String BIO;
    public static String USER_TYPE;
    public static int USER_ASSESS;
}
