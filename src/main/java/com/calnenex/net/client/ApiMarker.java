/*
 * Empty marker interface with no members to implement.
 */
package com.calnenex.net.client;

public interface ApiMarker {}
