/*
 * Contract for components that can be started and stopped on request.
 */
package com.c.c.buffer;

public interface Startable { 
    
    public void start();
    public void stop(); 
    
}
