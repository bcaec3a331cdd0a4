/*
 * Draws a unit-size Plane with a fixed colour and a texture fetched on first use. The colour's
 * alpha channel sets the plane's alpha, and the texture coordinates, texture handle and source
 * blend mode all come from the texture obtained through grabTexture.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.shader.ShaderManager;

class TexturedQuad extends Plane {
	private static final float PLANE_SIZE = 1f;

	private int mStaticColor;

	TextureManagerBase.Texture mTexture = null;

	public TexturedQuad(SceneBase scene) {
		super(scene, PLANE_SIZE);

		// The default is opaque magenta, so alpha is 1.
		setColor(Color.MAGENTA);
	}
	
	public TexturedQuad(SceneBase scene, int color) {
		super(scene, PLANE_SIZE);

		setColor(color);
	}

	/**
	 * Alpha comes from the colour's top byte, for example 0x80 gives 128 / 255, about 0.5.
	 */
	private void setColor(int color) {
		mStaticColor = color;

		setAlpha(Color.alpha(color) / 255f);
	}

	@Override
	public int getMyColor() {
		return mStaticColor;
	}

	@Override
	public float[] getTexCoordsAtlasData() {
		grabTexture();
		return mTexture.texCoords;
	}

	/**
	 * Requests the texture only while none is held, using the sprite's ordinal, resource and
	 * source rectangle with the Fracture shader type.
	 */
	private void grabTexture2() {
		if (mTexture == null) {
			SpriteSheet.Sprite s = getSprite();
			
			mTexture = mScene.mTextureManager.getTextureHandle(s.ordinal(), s.res, s.x,
					s.y, s.width, s.height, ShaderManager.FractureShaderType.Fracture);
		}
	}

	@Override
	public int getTextureHandle() {
		grabTexture();
		return mTexture.textureId;
	}

	@Override
	public int getBlendModeSrc() {
		grabTexture();
		return mTexture.blendModeSrc;
	}
}
