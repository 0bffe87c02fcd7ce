/*
 * Calls toString on an object only when it isn't null, and the result is thrown away.
 */
package app.synthetic.nullsafe;

import com.android.tools.r8.annotations.SynthesizedClass;

@SynthesizedClass(
   kind = "ToStringIfNotNull",
   value = NullSafeCaller.class
)
public final class NullSafeCaller$$ExternalSyntheticToStringIfNotNull0 {
   public static void toStringIfNotNull(Object obj) {
      if (obj != null) {
         obj.toString();
      }

   }
}
