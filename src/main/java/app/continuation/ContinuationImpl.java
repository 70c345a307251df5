package app.continuation;

import wa.j_2;

/**
 * Base for continuations that carry their own context and cache the wrapper obtained from the
 * context's oa.b_2 element.
 */
public abstract class ContinuationImpl extends qa.a_2 {
   private final oa.c_2 _context;
   private transient oa.a_2<Object> intercepted;

   public ContinuationImpl(oa.a_2<Object> completion, oa.c_2 context) {
      super(completion);
      this._context = context;
   }

   public ContinuationImpl(oa.a_2<Object> completion) {
      // The context is taken from completion, so a null completion leaves it null.
      this(completion, completion != null ? completion.getContext() : null);
   }

   @Override
   public oa.c_2 getContext() {
      oa.c_2 context = this._context;
      if (context == null) {
         j_2.h();
      }

      return context;
   }

   /**
    * Resolved once and cached. Falls back to this when the context has no oa.b_2 element or its c
    * returns null.
    */
   public final oa.a_2<Object> intercepted() {
      oa.a_2 intercepted = this.intercepted;
      if (intercepted == null) {
         oa.c_2 context = this.getContext();
         oa.b_2 interceptor = (oa.b_2)context.a(oa.b_2.a);
         if (interceptor != null) {
            intercepted = interceptor.c(this);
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
      oa.a_2<Object> intercepted = this.intercepted;
      // Only a wrapper distinct from this is passed back through the element's b.
      if (intercepted != null && intercepted != this) {
         oa.c_2.a_2 element = this.getContext().a(oa.b_2.a);
         if (element == null) {
            j_2.h();
         }

         ((oa.b_2)element).b(intercepted);
      }

      // Runs whether or not anything was intercepted.
      this.intercepted = qa.b_2.a;
   }
}
