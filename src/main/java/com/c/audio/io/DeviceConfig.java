/*
 * Holds one device's audio settings: input and output polarity, output power, model, manufacturer,
 * mode and volume. Every constructor path goes through assign, and the package constructor always
 * sets mode to 2. copyFrom copies all seven fields.
 */
package com.c.audio.io;

import android.os.Build;

public final class DeviceConfig
{
	public boolean inputHigh;
	public boolean outputHigh;
	public boolean powerOutput;
	public String model;
	public String manufacturer;
	public int mode;
	public int volume;
	
	/**
	 * Copies another config; the argument must not be null, because copyFrom reads its fields.
	 */
	private DeviceConfig(final DeviceConfig deviceConfig){
		this.model="";
		this.manufacturer="";
		this.volume=0;
		this.copyFrom(deviceConfig);
	}
	
	/**
	 * Describes the running device from its build model and manufacturer, with both polarities and
	 * power output on and volume 0.
	 */
	public static DeviceConfig detect(){
		return new DeviceConfig(Build.MODEL,Build.MANUFACTURER,true,true,true,0);
	}
	
	DeviceConfig(final String model,final String manufacturer,final boolean inputHigh,final boolean outputHigh,final boolean powerOutput,final int volume){
		this.model="";
		this.manufacturer="";
		this.volume=0;
		final boolean inputHigh2=inputHigh;
		final boolean outputHigh2=outputHigh;
		final boolean powerOutput2=powerOutput;
		final String model2=model;
		final String manufacturer2=manufacturer;
		final int volume2=volume;
		final int mode=2;
		this.assign(model2,manufacturer2,inputHigh2,outputHigh2,powerOutput2,volume2,mode);
	}
	
	private void assign(final String model,final String manufacturer,final boolean inputHigh,final boolean outputHigh,final boolean powerOutput,final int volume,final int mode){
		this.inputHigh=inputHigh;
		this.outputHigh=outputHigh;
		this.powerOutput=powerOutput;
		this.model=model;
		this.manufacturer=manufacturer;
		this.volume=volume;
		this.mode=mode;
	}
	
	/**
	 * Copies by value into this object, so every holder of this reference sees the new values; the
	 * argument must not be null.
	 */
	public final void copyFrom(final DeviceConfig deviceConfig){
		this.assign(deviceConfig.model,deviceConfig.manufacturer,deviceConfig.inputHigh,deviceConfig.outputHigh,deviceConfig.powerOutput,deviceConfig.volume,deviceConfig.mode);
	}
	
	/**
	 * Lists every field except mode as name:value pairs separated by commas.
	 */
	@Override
	public final String toString(){
		final StringBuffer buffer=new StringBuffer();
		buffer.append("inputhigh:"+this.inputHigh).append(",").append("outhigh:"+this.outputHigh).append(",").append("powerOutput:"+this.powerOutput).append(",").append("model:"+this.model).append(",").append("manufacturer:"+this.manufacturer).append(",").append("volume:"+this.volume);
		return buffer.toString();
	}
}
