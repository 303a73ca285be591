/*
 * Holds an enabled flag and a counter, which default to true and 0. The copy constructor takes
 * another state's values, or the defaults when given null.
 */
package com.c.audio.io;

public final class SwitchState
{
   int count;
   boolean enabled;

   SwitchState()
   {
      this.count=0;
      this.enabled=true;
   }

   SwitchState(final SwitchState switchState)
   {
      this.count=0;
      this.enabled=true;
      this.copyFrom(switchState);
   }

   private void copyFrom(final SwitchState switchState)
   {
      if (switchState==null)
      {
         this.reset();
         return;
      }
      this.enabled=switchState.enabled;
      this.count=switchState.count;
   }

   public final void reset()
   {
      this.enabled=true;
      this.count=0;
   }

   /**
    * Shows enabled as 1 or 0, e.g. (1,n=3) for an enabled state with count 3.
    */
   @Override
   public final String toString()
   {
      final StringBuilder sb=new StringBuilder();
      sb.append("(");
      sb.append(this.enabled ? "1" : "0");
      sb.append(",n=");
      sb.append(this.count);
      sb.append(")");
      return sb.toString();
   }
}
