/*
 * Specializes TextureManagerBase for this package, passing the context to the base constructor.
 */
package com.allarix.wp.gl;

import android.content.Context;

import com.allarix.wp.lib.gl.TextureManagerBase;

public class TextureManager extends TextureManagerBase {

	public TextureManager(Context con) {
		super(con);
	}
	
}
