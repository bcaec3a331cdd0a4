package com.allarix.wp.lib.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.allarix.wp.shader.ShaderManagerBase;

import java.util.HashMap;

/**
 * Loads textures on the GL thread, one per key, and keeps them until clear().
 */
public class TextureManagerBase {
	private Context mContext;
	private HashMap<Integer, Texture> mTextures = new HashMap<Integer, Texture>();

	public static class Texture {
		public int textureId;
		/**
		 * The sprite's rectangle as two triangles, in the vertex order of Plane.
		 */
		public float[] texCoords;
		public int blendModeSrc = GLES20.GL_ONE;
	}

	public TextureManagerBase(Context context) {
		mContext = context;
	}

	/**
	 * x, y, width and height are the sprite's pixels within the resource's bitmap.
	 */
	public Texture getTextureHandle(int key, int resId, int x, int y, int width, int height,
			ShaderManagerBase.ShaderType shaderType) {
		Texture texture = mTextures.get(key);
		if (texture == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

			float u0 = x / (float) bitmap.getWidth();
			float v0 = y / (float) bitmap.getHeight();
			float u1 = (x + width) / (float) bitmap.getWidth();
			float v1 = (y + height) / (float) bitmap.getHeight();
			bitmap.recycle();

			texture = new Texture();
			texture.textureId = ids[0];
			texture.texCoords = new float[] { u0, v0, u0, v1, u1, v0, u1, v0, u0, v1, u1, v1 };
			mTextures.put(key, texture);
		}
		return texture;
	}

	public void clear() {
		for (Texture texture : mTextures.values()) {
			GLES20.glDeleteTextures(1, new int[] { texture.textureId }, 0);
		}
		mTextures.clear();
	}
}
