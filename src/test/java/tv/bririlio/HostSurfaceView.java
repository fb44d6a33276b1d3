/*
 * Replaces SurfaceView's holder under Robolectric with one Holder per shadowed view. Code that
 * draws or sizes video then gets a real Surface backed by a SurfaceTexture and a fixed 1280x720
 * frame.
 */
package tv.bririlio;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part: Android gives a shown SurfaceView a valid surface and frame; Robolectric's holder has
 * neither.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    /**
     * Created once per shadow, so repeated getHolder calls hand out the same holder and the same
     * surface.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    static class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(false));

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            // A new Rect is built on each call, so a caller that changes the returned frame cannot
            // alter later ones.
            return new Rect(0, 0, 1280, 720);
        }
    }
}
