package com.galvivo.module.interfaces.analytics

/**
 * Marks the module of the Singular analytics provider.
 */
interface ProviderSingular
