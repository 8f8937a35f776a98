// Stand-in for the Expo modules runtime (expo-modules-core), which loads this module inside the
// React Native app and cannot run here. It holds only what ArkBackgroundMessagingModule uses, and
// call(), with which the host's part invokes a function by its JavaScript name.
@file:Suppress("FunctionName", "UNCHECKED_CAST")

package expo.modules.kotlin.modules

import android.content.Context

class AppContext {
  var reactContext: Context? = null
}

abstract class Module {
  val appContext = AppContext()

  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String, private val functions: Map<String, (List<Any?>) -> Any?>) {
  fun call(function: String, vararg args: Any?): Any? =
    requireNotNull(functions[function]) { "$name has no function $function" }(args.toList())
}

class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = mutableMapOf<String, (List<Any?>) -> Any?>()

  fun Name(name: String) {
    this.name = name
  }

  fun AsyncFunction(name: String, body: () -> Unit) {
    functions[name] = { body() }
  }

  /**
   * Casts the arguments unchecked and runs the body at once on the caller's thread, unlike Expo,
   * which converts each argument and resolves a JavaScript promise.
   */
  fun <P0, P1, P2> AsyncFunction(name: String, body: (P0, P1, P2) -> Unit) {
    functions[name] = { args -> body(args[0] as P0, args[1] as P1, args[2] as P2) }
  }

  fun <P0> Function(name: String, body: (P0) -> Unit) {
    functions[name] = { args -> body(args[0] as P0) }
  }

  fun build() = ModuleDefinitionData(name, functions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block).build()
