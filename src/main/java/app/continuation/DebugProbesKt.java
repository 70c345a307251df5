package app.continuation;

import wa.j_2;

public final class DebugProbesKt {
   /**
    * Apart from the j_2.c call on frame, these hooks do nothing.
    */
   public static final void probeCoroutineSuspended(oa.a_2<?> frame) {
      j_2.c(frame, "frame");
   }

   public static final void probeCoroutineResumed(oa.a_2<?> frame) {
      j_2.c(frame, "frame");
   }
}
