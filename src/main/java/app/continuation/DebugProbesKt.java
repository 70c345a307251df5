package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class DebugProbesKt {
   /**
    * Apart from the Intrinsics.checkNotNullParameter call on frame, these hooks do nothing.
    */
   public static final void probeCoroutineSuspended(Continuation<?> frame) {
      Intrinsics.checkNotNullParameter(frame, "frame");
   }

   public static final void probeCoroutineResumed(Continuation<?> frame) {
      Intrinsics.checkNotNullParameter(frame, "frame");
   }
}
