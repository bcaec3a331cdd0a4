/*
 * Groups models that share one batch id and draws them together with a single shader program. draw
 * looks up the program once through the scene's shader manager, activates it, passes this batch to
 * the program's drawBatch, then clears every change flag. The setters raise those flags between
 * frames, so during drawBatch the program can tell which data changed since the last draw. The
 * position and texture-coordinate GL buffers are built on first request from the first model's
 * data and are freed by release.
 */
package com.allarix.wp.shader;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class SpriteBatch {

    ShaderProgramBase mShaderProgram = null;
    /**
     * -1 means no GL buffer has been generated yet; the getters fill these ids and release sets
     * them back to -1.
     */
    int mCubePositionsBufferIdx = -1;
    int mCubeTexCoordsBufferIdx = -1;

    public SceneBase mScene;

    // Store our model data in a float buffer.
    public FloatBuffer mTypeBuffer;
    public FloatBuffer mTexBuffer;
    public FloatBuffer mPosBuffer;

    FloatBuffer mPackedBuffer;

    int mVertextCount = -1;

    private int textureIdGl = -1;

    /**
     * Flags start true so the first draw treats all data as changed.
     */
    public boolean mTextureDataChanged = true;
    public boolean mBaryDataChanged = true;
    public boolean mBaryData2Changed = true;
	public boolean mFullModelColorDataChanged =true;
	public boolean mPositionDataChanged = true;
    public int id;

    public ArrayList<Model> modelList = new ArrayList<Model>();

    PointF xy = new PointF();

    private int mVertexCount = -1;
	float[] mCurColor;
	/**
	 * Used by draw, where its shaderId selects the program, and by isBatchMatch.
	 */
	private BatchId mBatchId;

	public SpriteBatch(SceneBase scene, Model model)
	{
		mScene = scene;
		// This constructor adds the model, so the list is never empty; the BatchId constructor
		// leaves it empty until add is called, and the first-model accessors below fail with an
		// index error on an empty list.
		mBatchId = model.getBatchId();

        add(model);
	}

    public SpriteBatch(SceneBase scene, BatchId batchId)
    {
        mScene = scene;
        mBatchId = batchId;
    }

    public void add(Model model) {
        modelList.add(model);
    }

    /**
     * len counts floats, not bytes: 10 floats give a 40-byte direct buffer in native byte order. A
     * len of 0 returns null rather than an empty buffer.
     */
    public static FloatBuffer allocateBuffer(int len)
    {
        FloatBuffer result = null;
        if(len != 0) {
            result = ByteBuffer.allocateDirect(len * ShaderProgramBase.mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer(); //4 bytes per float
            ((Buffer) result).position(0);
        }
        return result;
    }

    protected void put(FloatBuffer fb, int index, float val) {
        fb.put(index, val);
    }

    public float[] getCurrentColor()
    {
        if(mCurColor == null)
        {
            Model firstModel = modelList.get(0);
            // The first model's colour array is cached by reference and reused on later calls.
            mCurColor = firstModel.mColor;
        }

        return mCurColor;
    }

    protected int getVertexCount()
    {
        // -1 marks the total as not computed yet; models of 4 and 6 vertices give 10, which later
        // calls return without summing again.
        if(mVertexCount == -1) {
            mVertexCount = 0;
            for(int loopA = 0;loopA < modelList.size();loopA++)
            {
                mVertexCount += modelList.get(loopA).getVertexCount();
            }
            return mVertexCount;
        }
        else
        {
            return mVertexCount;
        }
    }

    public void draw()
    {
        // Resolved once from the batch id, which both constructors set.
        if(mShaderProgram == null) {
            mShaderProgram = mScene.mShaderManager.getOrCreateProgram(getBatchId().shaderId);
        }

        mScene.mShaderManager.useProgram(mShaderProgram);
        mShaderProgram.drawBatch(mScene, this);

        // Flags are cleared only after drawBatch, so the program still sees them while it draws.
        clearChanged();
    }

    /**
     * Needs a current GL context, because the first call generates the buffer and uploads the
     * first model's positions.
     */
    public int getPositionIndex() {
        if(mCubePositionsBufferIdx == -1)
        {
            Model model = modelList.get(0);
            final FloatBuffer cubePositions = model.getPositionBuffer();

            final int buffers[] = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            mCubePositionsBufferIdx = buffers[0];

            // Bind to the buffer. Future commands will affect this buffer specifically.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mCubePositionsBufferIdx);

            // Transfer data to native memory.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, cubePositions.capacity() * ShaderProgramBase.mBytesPerFloat, cubePositions, GLES20.GL_STATIC_DRAW);

            // IMPORTANT: Unbind from the buffer when we're done with it.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }

        return mCubePositionsBufferIdx;
    }

    public int getTextureIndex() {
        if(mCubeTexCoordsBufferIdx == -1)
        {
            // Same pattern as getPositionIndex, using the first model's atlas texture coordinates.
            Model model = modelList.get(0);
            final FloatBuffer cubeTextureCoordinatesBuffer = model.getTexCoordsAtlas();

            final int buffers[] = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            mCubeTexCoordsBufferIdx = buffers[0];

            // Bind to the buffer. Future commands will affect this buffer specifically.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mCubeTexCoordsBufferIdx);

            // Transfer data to native memory.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, cubeTextureCoordinatesBuffer.capacity() * ShaderProgramBase.mBytesPerFloat, cubeTextureCoordinatesBuffer, GLES20.GL_STATIC_DRAW);

            // IMPORTANT: Unbind from the buffer when we're done with it.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }

        return mCubeTexCoordsBufferIdx;
    }


    public int getTextureResIdGL()
    {
        return textureIdGl;
    }

	public void release() {
		// Both ids are deleted in one call; resetting them to -1 makes the next getter call create
		// fresh buffers.
		GLES20.glDeleteBuffers(2, new int[] {mCubePositionsBufferIdx, mCubeTexCoordsBufferIdx}, 0);
		mCubePositionsBufferIdx = mCubeTexCoordsBufferIdx = -1;
		mPosBuffer = null;
		mTexBuffer = null;
		mTypeBuffer = null;
	}

	public boolean getTextureDataChanged() {
		return mTextureDataChanged;
	}

    public boolean getBaryDataChanged() {
        return mBaryDataChanged;
    }

    public boolean getBaryData2Changed() {
        return mBaryData2Changed;
    }
	public boolean getFullModelColorDataChanged() {
		return mFullModelColorDataChanged;
	}
    /**
     * Every flag, position included, is lowered together after each draw.
     */
    public void clearChanged() {
        mTextureDataChanged = false;
        mBaryDataChanged = false;
        mBaryData2Changed = false;
        mFullModelColorDataChanged = false;

		mPositionDataChanged = false;
    }

    public void setBaryChanged() {
        mBaryDataChanged = true;
    }

	public boolean getPositionDataChanged()
	{
		return mPositionDataChanged;
	}

	public void setPositionDataChanged() {
		mPositionDataChanged = true;
	}

	public void setColorDataChanged() {
		mFullModelColorDataChanged = true;
	}

    public float getDepth() {
        // The batch's depth is the first model's depth.
        return modelList.get(0).getDepth();
    }

	public boolean isBatchMatch(BatchId candidate) {
		// Matching depends only on BatchId.equals.
		return getBatchId().equals(candidate);
	}

	public BatchId getBatchId() {
		return mBatchId;
	}
}
