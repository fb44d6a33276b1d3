package tv.bririlio.common;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor makes GlideApp beside it.
 */
@GlideModule
public final class MobileTvGlideModule extends AppGlideModule {
}
