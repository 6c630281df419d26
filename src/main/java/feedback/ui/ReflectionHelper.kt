/*
 * Looks up hidden drawable internals through reflection when the object is first used.
 * GradientDrawable's nested GradientState class is found by simple name and kept. RotateDrawable
 * is only checked for RotateState. A missing class throws RuntimeException from the initializer,
 * so any first access to the object fails. findDeclaredField returns a declared field made
 * accessible, and setRippleRadius passes the radius to RippleDrawable.setRadius.
 */
package feedback.ui

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.RotateDrawable
import java.lang.reflect.Field

internal object ReflectionHelper {
  val gradientStateClass: Class<*>

  init {
    // Both hidden state classes must exist in the platform's drawable implementation
    var clazz: Class<*>? = null
    for (declaredClass in GradientDrawable::class.java.declaredClasses) {
      if (declaredClass.simpleName == "GradientState") {
        clazz = declaredClass
        break
      }
    }
    // The loop leaves clazz null when no nested class matches, which triggers this throw.
    gradientStateClass = clazz ?: throw RuntimeException("GradientState could not be found in current GradientDrawable implementation")
    // Reset so a GradientState match cannot satisfy the RotateState check.
    clazz = null
    for (declaredClass in RotateDrawable::class.java.declaredClasses) {
      if (declaredClass.simpleName == "RotateState") {
        clazz = declaredClass
        break
      }
    }
    if (clazz == null) {
      throw RuntimeException("RotateState could not be found in current RotateDrawable implementation")
    }
  }

  fun findDeclaredField(clazz: Class<*>?, name: String?): Field {
    // Throws NullPointerException for a null class, and NoSuchFieldException when the name is not
    // declared on that exact class.
    val field = clazz!!.getDeclaredField(name)
    field.isAccessible = true
    return field
  }

  fun setRippleRadius(rippleDrawable: RippleDrawable, radius: Int) {
    rippleDrawable.setRadius(radius)
  }
}
