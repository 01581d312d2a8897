/*
 * Empty app-level Glide module that lets Glide's annotation processor run.
 */
package com.lordalin.de.fonic.ui

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class FonicAppGlideModule : AppGlideModule()
