package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.FractureShader;

/**
 * One triangle of a shape. Its positions are in the shape's space: the batch places it by its
 * parent, and it shows only while the parent does.
 */
public class Triangle extends FractureModel implements FractureShader.ITextureProvider {
	public Shape parent;
	Shape.Vec[] points;
	float[] posData = new float[9];
	float[] mTexCoords = new float[6];
	/**
	 * Where the triangle's centre lies in the shape, 0..1.
	 */
	float xperc, yperc;
	ColorScale currentColor, nextColor;
	int pass;
	float opaque;
	float mDepth;

	public Triangle(Scene scene, Shape parent, Shape.Vec[] points) {
		super(scene);
		this.parent = parent;
		this.points = points;
		for (Shape.Vec p : points) {
			xperc += p.xperc / points.length;
			yperc += p.yperc / points.length;
		}
	}

	@Override
	public boolean isShown() {
		return super.isShown() && parent.getManualShown();
	}

	@Override
	public BatchId getBatchId() {
		return parent.getShapeBatchId(pass);
	}

	@Override
	public float getDepth() {
		return mDepth;
	}

	@Override
	public float[] getPositionData() {
		return posData;
	}

	@Override
	public float[] getTexCoordsAtlasData() {
		return mTexCoords;
	}

	@Override
	public float[] getTextureData() {
		return mTexCoords;
	}
}
