/*
 * Holds the two endpoint URLs, one for content data and one for the menu.
 */
package com.daldetor.sleepsound.network;

public final class BaseIP {
    public static final String CONTENT = "http://api.example/Relax/getData";
    public static final String MENU = "http://api.example/Relax/getMenu";
}
