/*
 * Configures the library screenshot screen: it renders with MyRenderer, with 16 passed through to
 * MyRenderer.generate, takes square shots and scales them by 1.5.
 */
package com.allarix.wp.settings;

import android.content.Context;

import com.allarix.wp.lib.gl.IScreenShotActivity;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.service.MyRenderer;

public class ScreenShotActivity extends IScreenShotActivity {

    @Override
    protected JokoRenderer generateRenderer(Context context,
            boolean standardRenderer) {
        return MyRenderer.generate(context, standardRenderer, 16);
    }

    @Override
    protected boolean makeSquareScreenShots() {
        return true;
    }

    @Override
    protected double getShotScalar() {
        return 1.5d;
    }
}
