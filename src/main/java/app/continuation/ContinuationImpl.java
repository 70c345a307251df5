package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base for continuations that carry their own context and cache the wrapper obtained from the
 * context's ContinuationInterceptor element.
 */
public abstract class ContinuationImpl extends BaseContinuationImpl {
   private final CoroutineContext _context;
   private transient Continuation<Object> intercepted;

   public ContinuationImpl(Continuation<Object> completion, CoroutineContext context) {
      super(completion);
      this._context = context;
   }

   public ContinuationImpl(Continuation<Object> completion) {
      // The context is taken from completion, so a null completion leaves it null.
      this(completion, completion != null ? completion.getContext() : null);
   }

   @Override
   public CoroutineContext getContext() {
      CoroutineContext context = this._context;
      if (context == null) {
         Intrinsics.throwNpe();
      }

      return context;
   }

   /**
    * Resolved once and cached. Falls back to this when the context has no ContinuationInterceptor element or
    * its interceptContinuation returns null.
    */
   public final Continuation<Object> intercepted() {
      Continuation intercepted = this.intercepted;
      if (intercepted == null) {
         CoroutineContext context = this.getContext();
         ContinuationInterceptor interceptor = context.get(ContinuationInterceptor.Key);
         if (interceptor != null) {
            intercepted = interceptor.interceptContinuation(this);
            if (intercepted == null) {
               intercepted = this;
            }
         } else {
            intercepted = this;
         }

         this.intercepted = intercepted;
      }

      return intercepted;
   }

   @Override
   public void releaseIntercepted() {
      Continuation<Object> intercepted = this.intercepted;
      // Only a wrapper distinct from this is passed back through the element's
      // releaseInterceptedContinuation.
      if (intercepted != null && intercepted != this) {
         CoroutineContext.Element element = this.getContext().get(ContinuationInterceptor.Key);
         if (element == null) {
            Intrinsics.throwNpe();
         }

         ((ContinuationInterceptor)element).releaseInterceptedContinuation(intercepted);
      }

      // Runs whether or not anything was intercepted.
      this.intercepted = CompletedContinuation.INSTANCE;
   }
}
