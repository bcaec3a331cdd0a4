/*
 * Base for models drawn with the fracture shader from one sprite of a sprite sheet. The
 * constructor casts the base class's scene and params objects to this app's types. setSprite
 * records the sprite and passes its resource to the base model. grabTexture fetches that sprite's
 * texture region from the scene's texture manager only while mTexture is null, then reuses the
 * cached handle.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.settings.MyParams;
import com.allarix.wp.shader.ShaderManager;

public abstract class FractureModel extends Model {

	private SpriteSheet.Sprite mSprite = SpriteSheet.Sprite.normal;
	Scene mScene = null;
	MyParams mParams = null;
	TextureManagerBase.Texture mTexture = null;

	public FractureModel(SceneBase scene) {
		super(scene);

		mScene = (Scene) mSceneObj;
		mParams = (MyParams) mParamsObj;
		mShaderType = ShaderManager.FractureShaderType.Fracture;
	}

	/**
	 * Width over height as a float; e.g. a 256x128 sprite gives 2.
	 */
	public static float getSpriteRatio(SpriteSheet.Sprite sprite) {
		return (float) sprite.width / (float) sprite.height;
	}

	public SpriteSheet.Sprite getSprite() {
		return mSprite;
	}

	public void setSprite(SpriteSheet.Sprite sprite) {
		mSprite = sprite;
		setTextureResId(sprite.res);
	}

	protected void grabTexture() {
		if (mTexture == null) {
			SpriteSheet.Sprite sprite = getSprite();
			mTexture = mScene.mTextureManager.getTextureHandle(sprite.ordinal(), sprite.res, sprite.x, sprite.y,
					sprite.width, sprite.height, ShaderManager.FractureShaderType.Fracture);
		}
	}
}
