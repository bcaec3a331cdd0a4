/*
 * Base for a drawable sprite placed on a parallax layer of a SceneBase. A subclass supplies vertex
 * positions, and initialize turns them into a direct float buffer, counts the vertices and
 * converts the colour to 0..1 floats. Each frame doUpdate runs the subclass's onUpdate, then
 * shifts x by the scene's scroll offset scaled by the layer's parallax, stores the result in mCurX
 * and hides the model when it falls wholly outside the scene width. getXY, getCurrentColor and the
 * buffer getters expose that state for drawing.
 */
package com.allarix.wp.lib.gl;

import android.graphics.Color;
import android.opengl.GLES20;

import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.ShaderManagerBase;
import com.allarix.wp.shader.SpriteBatch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public abstract class Model
{
    /**
     * Each layer carries a parallax factor and derives its draw depth from its ordinal: Back 0.0,
     * Hills 0.7, and Debug, last, 0.8 with zero parallax.
     */
    public enum Layer
    {
        //@formatter:off
	    Back(0), Stars(1), Moon(2), Clouds(3), Mountain1(4), Mountain2(5), Water(7), Hills(10),Debug(0);
	    //@formatter:on

        public float parallax = 0;

        Layer(float parallax)
        {
            this.parallax = parallax;
        }

        public float getDepth()
        {
            return ordinal() * 0.1f;
        }
    }

    private static final String TAG = "Model";

    public float scale = 1.0f;

    public int shapeId;
    public int textureResId;

    static final int NORMAL_DATA_SIZE = 3;
    static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    static final int BYTES_PER_FLOAT = 4;
    private static final int INVALID_TEXTURE_HANDLE = -1;
    protected static final int INVALID_TEXTURE_ID = -1;
    public static final int INVALID_BUFFER_HANDLE = -1;
    /**
     * Shared by all models; each constructor takes the current value as its id and then increments
     * it, so ids follow creation order.
     */
    public static int GLOBAL_ID = 0;
    public float x, y, z;
    public float sx = 1.0f, sy = 1.0f, sz = 1.0f;
    private int mVertexCount;
    public int id = 0;
    private boolean show = true;

    private float mAngle = 0.0f;

    /**
     * Filled by initialize from getMyColor; parallaxTransform points mCurColor at this same array
     * while the model is visible.
     */
    public float[] mColor = new float[]
    {
            1.0f, 1.0f, 1.0f, 1.0f
    };
    private boolean mIsShown = true;
    /**
     * Set only by parallaxTransform when the model is inside the scene, and it is the same array
     * as mColor, not a copy.
     */
    float[] mCurColor;
    public Layer layer = Layer.Back;

    public SpriteBatch mBatch;

    public boolean mScrolls = false;

    final float percSize = 0.1f;
    final float percSizeAlt = 1 - percSize;
    final float percDegs = 10;

    boolean mUseBuffers = false;
    boolean mNeedBuffers = true;
    public int mCubePositionsBufferHandle = INVALID_BUFFER_HANDLE;
    public int mCrinkleTextureCoordsBufferHandle = INVALID_BUFFER_HANDLE;
    public int mAtlasTextureCoordsBufferHandle = INVALID_BUFFER_HANDLE;
    int mTextureDataHandle = -1;
    float[] badColor = new float[]
    {
            0.0f, 1.0f, 1.0f, 0.5f
    };

    public ShaderManagerBase.ShaderType mShaderType = null;

    /**
     * Returned by getCurrentColor while an alpha override is active, so its contents change on the
     * next such call.
     */
    protected float[] scratch = new float[4];

    protected float mAlphaOverride = 1.0f;

    /**
     * Store our model data in a float buffer.
     */
    protected FloatBuffer mPositions;

    public SceneBase mSceneObj;
    protected Object mParamsObj;
    protected Random rand;

    /**
     * Takes the scene's params object and random source and starts with type row 0.
     */
    public Model(SceneBase scene)
    {
        mSceneObj = scene;
        mParamsObj = mSceneObj.mParamsObj;
        rand = mSceneObj.rand;

        setType(0);

        id = GLOBAL_ID++;
    }

    protected void setTextureResId(int resId)
    {
        textureResId = resId;
    }

    protected float[] getColorData()
    {
        return null;
    }

    /**
     * Three floats per vertex, so 18 position floats give 6 vertices. Colour channels map 0..255
     * to 0..1, so Color.WHITE becomes 1, 1, 1, 1. onPostInitialize runs last, after mPositions
     * exists.
     */
    protected void initialize()
    {
        float[] cubePositionData = getPositionData();

        mVertexCount = cubePositionData.length / 3;

        int myColor = getMyColor();

        mColor[0] = Color.red(myColor) / 255.0f;
        mColor[1] = Color.green(myColor) / 255.0f;
        mColor[2] = Color.blue(myColor) / 255.0f;
        mColor[3] = Color.alpha(myColor) / 255.0f;

        mPositions = allocateBuffer(cubePositionData);

        onPostInitialize();
    }

    protected void onPostInitialize()
    {

    }

    protected void genTexCoordsAtlasData()
    {

    }

    public abstract float[] getPositionData();

    public abstract float[] getTexCoordsAtlasData();

    /**
     * The buffer is direct and in native byte order, as GL vertex attribute pointers need, and its
     * position is reset to 0 so reads start at the first float; null data throws.
     */
    protected FloatBuffer allocateBuffer(float[] data)
    {
        if (data == null)
            throw new RuntimeException("Couldn't allocate buffer for null data.");

        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);

        return buffer;
    }

    public void setDim(float sx, float sy, float x, float y)
    {
        this.sx = sx;
        this.sy = sy;
        this.x = x;
        this.y = y;
    }

    public int getMyColor()
    {
        return Color.WHITE;
    }

    /**
     * onUpdate runs first so any change a subclass makes to x shows up in mCurX and in visibility
     * in the same frame.
     */
    public void doUpdate(float delta)
    {
        onUpdate(delta);

        parallaxTransform();
    }

    public void onUpdate(float delta)
    {
    }

    /**
     * Moves the model one full wrap to the right: with mSize 2, x grows by 4.
     */
    protected void onLeftSideReset(float totalTimeLeftOver)
    {
        x += 2 * mSceneObj.mSize;
    }

    public void onSceneSizeChanged()
    {
    }

    /**
     * Sets sx to the full span the layer covers, as getMaxWidth computes it.
     */
    protected void refreshMaxWidth()
    {
        sx = getMaxWidth(mSceneObj.mHalfWidth, mSceneObj.mSize, layer, mSceneObj.maxOffset);
    }

    public void preDraw()
    {
    }

    /**
     * Deletes the three buffer handles only when buffers were in use.
     */
    public void release()
    {
        if (mUseBuffers)
        {
            int[] buffers = new int[]
                    {
                            mCubePositionsBufferHandle, mCrinkleTextureCoordsBufferHandle,
                            mAtlasTextureCoordsBufferHandle };
            GLES20.glDeleteBuffers(buffers.length, buffers, 0);
        }
    }

    public FloatBuffer getPositionBuffer()
    {
        return mPositions;
    }

    public FloatBuffer getTexCoordsAtlas()
    {
        return null;
    }

    /**
     * With no override the live mCurColor is returned; otherwise RGB is copied into scratch with
     * the override as alpha, so white at 0.5 gives 1, 1, 1, 0.5.
     */
    public float[] getCurrentColor()
    {
        if (mAlphaOverride != 1.0f)
        {
            for (int i = 0; i < 3; i++)
                scratch[i] = mCurColor[i];
            scratch[3] = mAlphaOverride;

            return scratch;
        }
        else
            return mCurColor;
    }

    public int getVertexCount()
    {
        return mVertexCount;
    }

    public int mBlendModeSrc;

    public int getBlendModeSrc()
    {
        return mBlendModeSrc;
    }

    public void setManualShow(boolean b)
    {
        mIsShown = b;
    }

    /**
     * The model is drawn only if both the parallax check and the manual flag allow it.
     */
    public boolean isShown()
    {
        return show && mIsShown;
    }

    public boolean getManualShown()
    {
        return mIsShown;
    }

    public float getAngle()
    {
        return mAngle;
    }

    public void setAngle(float ang)
    {
        mAngle = ang;
    }

    public void setAlpha(float a)
    {
        mAlphaOverride = a;
    }

    public boolean forceColorUpdate()
    {
        return false;
    }

    protected void getBlendModeFromTexture()
    {
        mBlendModeSrc = GLES20.GL_ONE;
    }

    // Hides the model once it lies completely outside the visible scene.
    private void parallaxTransform()
    {
        mCurX = getNewX(x, mSceneObj.mSize, layer, mSceneObj.mCurXOffset, mSceneObj.maxOffset);

        float myHalfWidth = Math.abs(sx) * 0.5f;

        // Example: mSize 2 gives a window of -1..1; with sx 0.5 the half-width is 0.25, so an
        // mCurX of 1.3 puts the left edge at 1.05 and hides the model.
        if ((mCurX + myHalfWidth) < -(mSceneObj.mSize) * 0.5f || (mCurX - myHalfWidth) > mSceneObj.mSize * 0.5f)
        {
            show = false;
        }
        else
        {
            mCurColor = mColor;
            show = true;
        }
    }

    public float mCurX;

    // Shifts x by the scroll offset and scales it by the layer's parallax.
    public static float getNewX(float curX, float size, Layer layer, float xoff, float maxOffset)
    {
        // xCenter is 1 at xoff 0, 0 at xoff 0.5 and -1 at xoff 1, and percParallax scales the
        // layer value by 0.1, so Hills (10) doubles the result. Example: size 2, maxOffset 0.25,
        // xoff 0 and curX 0.5 on Water (7) give (0.5 + 0.5) × 1.7 = 1.7.
        float xCenter = (-(xoff * 2 - 1));
        float percParallax = layer.parallax * 0.1f;

        return (maxOffset * size * xCenter + curX) * (1f + (percParallax));
    }

    /**
     * Takes the right edge at a centred offset, where xCenter is 0, and doubles it, giving size ×
     * (1 + parallax × 0.1): 4 for Hills at size 2.
     */
    public static float getMaxWidth(float halfWidth, float size, Layer layer, float maxOffset)
    {
        float right = getNewX(size * 0.5f, size, layer, 0.5f, maxOffset);
        return Math.abs(right) * 2f;
    }

    public int getTextureHandle()
    {
        return INVALID_TEXTURE_HANDLE;
    }

    public boolean onHitDetected()
    {
        return false;
    }

    /**
     * Scales the local point (ix, iy) by sx and sy, rotates it by mAngle degrees, then offsets it
     * by mCurX and y. Example: at angle 90 with sx = sy = 1, the point (1, 0) maps to about
     * (mCurX, y + 1). z is always 0.
     */
    public void getXY(float ix, float iy, float[] vec)
    {
        if (mAngle != 0f)
        {
            float cosine = (float) Math.cos(mAngle * Math.PI / 180);
            float sine = (float) Math.sin(mAngle * Math.PI / 180);
            vec[0] = sx * ix * cosine - sy * iy * sine + mCurX;
            vec[1] = sx * ix * sine + sy * iy * cosine + y;
        }
        else
        {
            vec[0] = sx * ix + mCurX;
            vec[1] = sy * iy + y;
        }

        vec[2] = 0;
    }

    /**
     * setType picks one row by index, so a type outside 0..7 throws; typeData then refers to that
     * row itself, not a copy.
     */
    float[][] typeDatas = new float[][] {
            { 1f, 0, 0, 0 },
            { 0, 1f, 0, 0 },
            { 0, -1f, 1.000f, 0f },
            { -1f, 0f, 1f, 0 },
            { 1f, 0, 0, 0 },
            { 0, 1f, 0, 0 },
            { 0, -1f, 0, 1.000f },
            { -1f, 0f, 0f, 1f } };
    public float[] typeData = typeDatas[0];

    public void setType(int type)
    {
        typeData = typeDatas[type];
    }

    /**
     * Returns the texture resource id, so models that share a texture report the same pass.
     */
    public int getPass()
    {
        return textureResId;
    }

    public void setBatch(SpriteBatch batch)
    {
        mBatch = batch;
    }

    public void onFrameStart()
    {

    }

    public float getDepth()
    {
        return 0;
    }

    public BatchId getBatchId()
    {
        return null;
    }

}
