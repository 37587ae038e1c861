/*
 * Glide app module that swaps Glide's default URL loader for one backed by the shared Volley
 * request queue, so image downloads pass through the same queue as the app's API calls.
 */
package com.draviria.company.snap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.draviria.company.snap.utiles.VolleySingleton;

import java.io.InputStream;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * Images load through the app's Volley queue, so the server setting applies to them too.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops the previously registered GlideUrl-to-InputStream loaders, so every
        // GlideUrl load goes through the Volley-backed factory.
        registry.replace(GlideUrl.class, InputStream.class,
                new VolleyUrlLoader.Factory(VolleySingleton.getInstance(context).getRequestQueue()));
    }
}
