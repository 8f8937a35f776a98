/*
 * Checks by reflection that each resource-id field's name ends in its own value and that its top
 * 16 bits are 0x7F followed by its class's type byte.
 */
package app.resources

import org.junit.Assert.assertEquals
import org.junit.Test

class ResourceIdsTest {
  @Test
  fun eachFieldIsNamedByItsOwnValueAndCarriesItsClassTypeByte() {
    val typeBytes = mapOf(
      AttrIds::class.java to 0x04, BoolIds::class.java to 0x06, DimenIds::class.java to 0x07,
      DrawableIds::class.java to 0x08, ViewIds::class.java to 0x0A, LayoutIds::class.java to 0x0D,
      StringIds::class.java to 0x13, StyleIds::class.java to 0x14,
    )
    for ((type, typeByte) in typeBytes) {
      for (field in type.declaredFields) {
        val value = field.getInt(null)
        assertEquals(field.name, field.name.substringBefore('_') + "_%08X".format(value))
        // For example, 0x7F0D0001 in LayoutIds gives 0x7F0D after ushr 16, which equals 0x7F00 or
        // 0x0D.
        assertEquals(field.name, 0x7F00 or typeByte, value ushr 16)
      }
    }
  }
}
