/*
 * Finds the Java module name of a continuation's class by reflection: Class.getModule, then
 * Module.getDescriptor, then ModuleDescriptor.name. The three Method handles are looked up once
 * and kept in a static ModuleCache. If any lookup throws, the EMPTY_CACHE sentinel is stored
 * instead, so later calls return null without looking them up again. Exceptions thrown while
 * invoking the methods are rethrown unchecked.
 */
package app.continuation;

import java.lang.reflect.Method;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

public final class ModuleNameResolver {
   public static final ModuleNameResolver INSTANCE = new ModuleNameResolver();
   /**
    * Identity sentinel meaning reflection lookup failed; compared with == rather than by fields.
    */
   public static final ModuleNameResolver.ModuleCache EMPTY_CACHE = new ModuleCache(null, null, null);
   /**
    * Null until the first buildCache call, then either a filled cache or EMPTY_CACHE.
    */
   public static ModuleNameResolver.ModuleCache cache;

   public final String getModuleName(BaseContinuationImpl continuation) {
      try {
         Intrinsics.checkNotNullParameter(continuation, "continuation");
         // Reading the static once keeps a concurrent buildCache from swapping the cache midway
         // through this call.
         ModuleNameResolver.ModuleCache cached = ModuleNameResolver.cache;
         if (cached == null) {
            cached = this.buildCache(continuation);
         }

         ModuleNameResolver.ModuleCache cache = cached;
         String moduleName;
         if (cache == EMPTY_CACHE) {
            moduleName = null;
         } else {
            Method getModuleMethod = cache.getModuleMethod;
            if (getModuleMethod == null) {
               return null;
            }

            // getModule is an instance method of Class, so the continuation's class is the
            // receiver and no arguments are passed.
            Object module = getModuleMethod.invoke(continuation.getClass());
            if (module == null) {
               return null;
            }

            Method getDescriptorMethod = cache.getDescriptorMethod;
            if (getDescriptorMethod == null) {
               return null;
            }

            Object descriptor = getDescriptorMethod.invoke(module);
            if (descriptor == null) {
               return null;
            }

            Method getNameMethod = cache.getNameMethod;
            Object name;
            if (getNameMethod != null) {
               name = getNameMethod.invoke(descriptor);
            } else {
               name = null;
            }

            // A name that is not a String, including null, yields null.
            if (name instanceof String) {
               moduleName = (String)name;
            } else {
               moduleName = null;
            }
         }

         return moduleName;
      } catch (Throwable thrown) {
         // Wrapping in throw keeps the compiler satisfied; sneakyThrow itself always throws.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Loads java.lang.Module and ModuleDescriptor through the continuation's class loader.
    */
   public final ModuleNameResolver.ModuleCache buildCache(BaseContinuationImpl continuation) {
      try {
         Method getModuleMethod = Class.class.getDeclaredMethod("getModule");
         Method getDescriptorMethod = continuation.getClass().getClassLoader().loadClass("java.lang.Module").getDeclaredMethod("getDescriptor");
         Method getNameMethod = continuation.getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name");
         cache = new ModuleCache(getModuleMethod, getDescriptorMethod, getNameMethod);
         return cache;
      } catch (Exception e) {
         // Any missing class or method stores the sentinel, so failure is cached as well.
         cache = EMPTY_CACHE;
         return cache;
      }
   }

   // Rethrows the checked reflection exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so any Throwable leaves here unchanged without a throws clause.
      throw (T) thrown;
   }

   public static final class ModuleCache {
      public final Method getDescriptorMethod;
      public final Method getModuleMethod;
      public final Method getNameMethod;

      public ModuleCache(Method getModuleMethod, Method getDescriptorMethod, Method getNameMethod) {
         this.getModuleMethod = getModuleMethod;
         this.getDescriptorMethod = getDescriptorMethod;
         this.getNameMethod = getNameMethod;
      }
   }
}
