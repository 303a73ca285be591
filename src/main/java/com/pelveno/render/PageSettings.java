package com.pelveno.render;

/**
 * Patient details printed in the header rows of an ECG page.
 */
public final class PageSettings {
	public String hospital;
	public String id;
	public String name;
	public String sex;
	public String age;
	public String heartRate;
}
