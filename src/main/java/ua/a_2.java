/*
 * Converts a Kotlin class reference to a Java class that is always an object type: each primitive
 * class, void included, is swapped for its wrapper, e.g. the int class becomes Integer.class, and
 * any other class comes back as is.
 */
package ua;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public final class a_2 {
   public static final <T> Class<T> javaObjectType(KClass<T> $this$javaObjectType) {
      // A null reference fails here with NullPointerException.
      Intrinsics.checkNotNullParameter($this$javaObjectType, "$this$javaObjectType");
      // The KClass must be a ClassBasedDeclarationContainer, or the cast throws
      // ClassCastException.
      Class type = ((ClassBasedDeclarationContainer)$this$javaObjectType).getJClass();
      if (type.isPrimitive()) {
         String name = type.getName();
         switch (name) {
            case "double":
               type = Double.class;
               break;
            case "int":
               type = Integer.class;
               break;
            case "byte":
               type = Byte.class;
               break;
            case "char":
               type = Character.class;
               break;
            case "long":
               type = Long.class;
               break;
            case "void":
               type = Void.class;
               break;
            case "boolean":
               type = Boolean.class;
               break;
            case "float":
               type = Float.class;
               break;
            case "short":
               type = Short.class;
               break;
            default:
               break;
         }
      }

      return type;
   }
}
