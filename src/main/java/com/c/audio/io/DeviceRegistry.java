/*
 * Maps model and manufacturer pairs to preset device configs held in a static table. Keys join the
 * two strings with three dashes. lookup finds an entry only after register has run. currentDevice
 * calls register and then returns that registered preset's config, whatever the build reports.
 */
package com.c.audio.io;

import android.os.Build;

import java.util.HashMap;

public final class DeviceRegistry{

	/**
	 * Raw map from makeKey strings to DeviceConfig values, created in the static initializer
	 * before any call.
	 */
	public static HashMap deviceTable;
	static final boolean DEBUG=true;
	static final boolean VERBOSE=true;

	public DeviceRegistry(){}

	/**
	 * E.g. model A and brand B give A---B; a null part appears as the text null.
	 */
	private static String makeKey(final String type,final String brand){
		final StringBuilder sb=new StringBuilder();
		sb.append(type).append("---").append(brand);
		return new String(sb);
	}

	/**
	 * Stores one preset; the table holds the enum constant's own config object, so a change made
	 * through either one shows in both.
	 */
	public static void register(){
		DeviceRegistry.deviceTable.put(makeKey(DeviceModel.SONY_PHONE_LT26W.config.model,DeviceModel.SONY_PHONE_LT26W.config.manufacturer),DeviceModel.SONY_PHONE_LT26W.config);
	}

	/**
	 * Returns null for an unknown pair.
	 */
	private static DeviceConfig lookup(final String type,final String brand){
		final String key=makeKey(type,brand);
		if(DeviceRegistry.deviceTable.containsKey(key))
			return (DeviceConfig)DeviceRegistry.deviceTable.get(key);
		return null;
	}

	private static String currentKey(){
		return makeKey(Build.MODEL,Build.MANUFACTURER);
	}

	private static DeviceConfig currentDevice(){
		register();
		final String model=Build.MODEL;
		final String manufacturer=Build.MANUFACTURER;
		return DeviceModel.SONY_PHONE_LT26W.config;
	}
	static{DeviceRegistry.deviceTable=new HashMap();}

	public enum DeviceModel
	{
		/**
		 * Each preset gets volume 100, and mode 2 through the DeviceConfig constructor; the first
		 * six have an empty model and manufacturer, so their key would be ---.
		 */
		SAMSUNG_PHONE_SCH_n719("","",false,true,true), COOLPAD_PHONE_5870("","",true,false,false), SAMSUNG_PHONE_SCH_i993("","",false,true,true), 
		SAMSUNG_PHONE_GT_i9300("","",false,true,true), HUAWEI_PHONE_C8813("","",true,true,false), SAMSUNG_PAD_N8010("","",false,true,true), 
		SONY_PHONE_LT26W("LT26w","Sony Ericsson",true,true,false);
		public DeviceConfig config;
		private DeviceModel(final String model,final String manufacturer,final boolean inputHigh,final boolean outputHigh,final boolean powerOutput)
		{
			this.config=new DeviceConfig(model,manufacturer,inputHigh,outputHigh,powerOutput,100);
		}
	}
}
