package com.galvivo.module

/**
 * Keeps the modules that registered themselves at start-up, one for each class, where the cores
 * that use them find them.
 */
object HiveModuleManager {
    /**
     * Keyed by class, so a second module of the same class replaces the first. Insertion order is
     * kept.
     */
    private val discovered = LinkedHashMap<Class<*>, Any>()

    /**
     * A snapshot copy: modules discovered later do not appear in a list already taken.
     */
    val modules: List<Any>
        get() = synchronized(discovered) { discovered.values.toList() }

    fun discover(module: Any) {
        synchronized(discovered) { discovered[module.javaClass] = module }
    }
}
