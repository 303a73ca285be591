/*
 * Document title, author, subject and keywords, each starting as empty text rather than null.
 */
package com.pelveno.render;

public final class MetaInfo {
	public String title = "";
    public String author = "";
    public String subject = "";
    public String keywords = "";
}
