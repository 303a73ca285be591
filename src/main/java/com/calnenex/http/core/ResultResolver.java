/*
 * Lookup contract: a key and a second string go in, and one string comes out.
 */
package com.calnenex.http.core;

public interface ResultResolver {

    public abstract String lookup(String key, String defVal);

}
