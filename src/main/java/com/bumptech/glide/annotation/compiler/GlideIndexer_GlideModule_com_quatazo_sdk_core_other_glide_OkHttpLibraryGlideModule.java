/*
 * Lists one Glide module class name through the Index annotation's modules array.
 */
package com.bumptech.glide.annotation.compiler;

@Index(
   modules = {"com.quatazo.sdk.core.other.glide.OkHttpLibraryGlideModule"}
)
public class GlideIndexer_GlideModule_com_quatazo_sdk_core_other_glide_OkHttpLibraryGlideModule {
}
